package com.eldevan.map.data_api;

import app.model.UserDetails;
import c.k.d.a.a_2;
import c.k.d.a.c_2;

public class FriendVisibility {

    @a_2
    @c_2("Id")
    public String id;
    @a_2
    @c_2("show")
    public int show;

    public FriendVisibility(UserDetails friend) {
        this.id = friend.id;
        this.show = friend.visible ? 1 : 0;
    }

    public FriendVisibility(String id, int show) {
        this.id = id;
        this.show = show;
    }
}
