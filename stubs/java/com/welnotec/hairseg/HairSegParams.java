// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the request settings.
package com.welnotec.hairseg;

public class HairSegParams extends com.welnotec.BaseParams {
}
