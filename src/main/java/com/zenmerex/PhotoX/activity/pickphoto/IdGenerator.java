/*
 * Produces an int from the hash code of a freshly generated random UUID.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import java.util.UUID;

public class IdGenerator {
    public static int randomId() {
        return UUID.randomUUID().hashCode();
    }
}
