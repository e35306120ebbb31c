package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public class b_2 extends RequestHandler {
    public final Context a;
    public final Object b = new Object();
    public AssetManager c;

    public b_2(Context context) {
        this.a = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request request, int i) throws IOException {
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        // 22 is the length of the "file:///android_asset/" prefix
        return new Result(okio.Okio.source(c.open(request.uri.toString().substring(22))), Picasso.LoadedFrom.DISK);
    }
}
