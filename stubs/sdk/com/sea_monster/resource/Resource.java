package com.sea_monster.resource;

import android.net.Uri;

/**
 * Stand-in for the sea_monster resource library's Resource: the address of an image to load.
 */
public class Resource {
    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
