/*
 * Defines the Room database for addresses, cart items and cart options at schema version 5. It is
 * built once per process and shared through getInstance. The repositories take the DAO from it and
 * queue their writes on databaseWriteExecutor. Older database files are brought to version 5 by
 * migrations, each of which adds columns to CartItem.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {ItemAddress.class , CartItem.class , CartItemOption.class} , version = 5 , exportSchema = false)
public abstract class EatDataBase extends RoomDatabase {

    private static final int NUMBER_OF_THREADS = 1;

    // Shared by the repositories. One thread runs the writes in the order they were queued.
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    private static final String DB_NAME = "eat_database.db" ;

    private static volatile EatDataBase instance ;

    // Synchronized so that two threads calling at once cannot build two instances; the first call
    // creates the database and later calls return the same one.
    public static synchronized EatDataBase getInstance(Context context) {
        if (instance == null) {
            instance = create(context) ;
        }
        return instance ;
    }

    public abstract DaoAccess getDao() ;

    private static EatDataBase create(final Context context) {
        // Room chains the migrations, so a version 3 file runs MIGRATION_3_4 and then
        // MIGRATION_4_5.
        return Room.databaseBuilder(context, EatDataBase.class, DB_NAME).addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5).build();
    }

    static final Migration MIGRATION_2_3 = new Migration(2 , 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A NOT NULL column added to a table needs a default so that existing rows can be
            // filled; each existing cart row gets 0.
            database.execSQL("ALTER TABLE CartItem ADD COLUMN offerPrice Double default 0 NOT NULL");
            database.execSQL("ALTER TABLE CartItem ADD COLUMN totalOfferPrice Double default 0 NOT NULL");
            database.execSQL("ALTER TABLE CartItem ADD COLUMN preOrderTime INTEGER default 0 NOT NULL");
            database.execSQL("ALTER TABLE CartItem ADD COLUMN excludedFromDiscount INTEGER default 0 NOT NULL");
        }
    } ;

    static final Migration MIGRATION_3_4 = new Migration(3 , 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Nullable, so existing rows get NULL.
            database.execSQL("ALTER TABLE CartItem ADD COLUMN preOrderPeriodText TEXT default NULL");
        }
    } ;

    static final Migration MIGRATION_4_5 = new Migration(4 , 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get a step of 1 rather than 0.
            database.execSQL("ALTER TABLE CartItem ADD COLUMN stepQuantity INTEGER default 1 NOT NULL");
        }
    } ;

}
