package com.allevel.logistics.refinedOil.check.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.l;

public class SerializableOkHttpCookies implements Serializable {
    private final transient l cookies;

    private transient l clientCookies;

    public SerializableOkHttpCookies(l cookies) {
        this.cookies = cookies;
    }

    public l getCookies() {
        l bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }

        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.a());
        out.writeObject(cookies.b());
        out.writeLong(cookies.d());
        out.writeObject(cookies.f());
        out.writeObject(cookies.g());
        out.writeBoolean(cookies.i());
        out.writeBoolean(cookies.h());
        out.writeBoolean(cookies.e());
        out.writeBoolean(cookies.c());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not used
        in.readBoolean();

        l.a_2 builder = new l.a_2();
        builder = builder.a(name);
        builder = builder.b(value);
        builder = builder.a(expiresAt);

        if (hostOnly) {
            builder = builder.d(domain);
        } else {
            builder = builder.c(domain);
        }

        builder = builder.e(path);

        if (secure) {
            builder = builder.a();
        }

        if (httpOnly) {
            builder = builder.b();
        }

        clientCookies = builder.c();
    }
}
