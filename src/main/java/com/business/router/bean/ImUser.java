package com.business.router.bean;

/**
 * Plain holder for a user's name, avatar and uid. toString renders each value in quotes.
 */
public class ImUser {
    public String name;
    public String avatar;
    public String uid;

    public ImUser(String name, String avatar, String uid) {
        this.name = name;
        this.avatar = avatar;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ImUser{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
