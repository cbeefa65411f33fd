/*
 * Maps PushLocation to the PUSH_LOCATION table by hand. Properties gives each column an ordinal
 * from 0 to 5, and createTable, bindValues and readEntity must all keep that same column order.
 * Statement binding is 1-based, so ordinal n binds at index n+1, while cursor reads use offset
 * plus ordinal.
 */
package com.mireren.gwt.bean.pojo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * PushLocation 的 DAO（表 PUSH_LOCATION），按 greenDAO 生成代码的形式手写
 */
public class PushLocationDao extends AbstractDao<PushLocation, Long> {

    public static final String TABLENAME = "PUSH_LOCATION";

    /**
     * 列定义，greenDAO 通过反射读取；顺序即列序号
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column order in createTable and the offsets read in
         * readEntity; reordering any one breaks reads and writes.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Loctime = new Property(1, String.class, "loctime", false, "LOCTIME");
        public static final Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public static final Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public static final Property Speed = new Property(4, double.class, "speed", false, "SPEED");
        public static final Property VehicleAddress = new Property(5, String.class, "vehicleAddress", false, "VEHICLE_ADDRESS");
    }

    public PushLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement adds IF NOT EXISTS so a repeated call succeeds;
        // with false, it fails if the table is already there.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"LOCTIME\" TEXT," +
                "\"LATITUDE\" REAL NOT NULL ," +
                "\"LONGITUDE\" REAL NOT NULL ," +
                "\"SPEED\" REAL NOT NULL ," +
                "\"VEHICLE_ADDRESS\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PushLocation entity) {
        // Clears the bindings first so a reused statement cannot carry a value over from the
        // previous entity; any value skipped below is written as SQL NULL.
        stmt.clearBindings();
        if (entity.getId() != null) {
            // A null id leaves _id NULL, and SQLite then assigns a new row id for the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getLoctime() != null) {
            stmt.bindString(2, entity.getLoctime());
        }
        // The doubles are always bound because their columns are NOT NULL and the fields are
        // primitives.
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getSpeed());
        if (entity.getVehicleAddress() != null) {
            stmt.bindString(6, entity.getVehicleAddress());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushLocation entity) {
        // Wraps the raw statement so both overloads share a single binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PushLocation readEntity(Cursor cursor, int offset) {
        PushLocation entity = new PushLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PushLocation entity, int offset) {
        // The offset lets the row start at any cursor column; with offset 0, columns 0 to 5 map to
        // id through vehicleAddress.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLoctime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getDouble(offset + 4));
        entity.setVehicleAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(PushLocation entity, long rowId) {
        // Writes the new row id back into the entity, so later updates or deletes on it find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PushLocation entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(PushLocation entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }
}
