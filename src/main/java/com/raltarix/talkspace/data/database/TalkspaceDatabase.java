/*
 * Room database holding the user and contact tables, stored in the file talkspace.db. Callers get
 * it through getInstance and reach the tables through the two DAO accessors, which build their DAO
 * object on first use and return that same object afterwards.
 */
package com.raltarix.talkspace.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.main.data.repository.dao.ContactDao;
import app.main.data.repository.dao.ContactDaoImpl;
import app.main.data.repository.dao.UserDao;
import app.main.data.repository.dao.UserDaoImpl;

/**
 * The local store: the signed-in user and the contacts who use the app.
 */
@Database(entities = {UserEntry.class, ContactEntry.class}, version = 1, exportSchema = false)
public abstract class TalkspaceDatabase extends RoomDatabase {

    public static final Object LOCK = new Object();
    public static TalkspaceDatabase instance;

    private UserDao userDao;
    private ContactDao contactDao;

    // The first call that finds no instance builds the database over the application context, so
    // the caller's activity or service is not held by it. Later calls return the stored instance.
    public static TalkspaceDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                instance = Room.databaseBuilder(context.getApplicationContext(), TalkspaceDatabase.class, "talkspace.db")
                        .build();
            }
        }
        return instance;
    }

    public synchronized UserDao userDao() {
        if (userDao == null) {
            userDao = new UserDaoImpl(this);
        }
        return userDao;
    }

    public synchronized ContactDao contactDao() {
        if (contactDao == null) {
            contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
    }
}
