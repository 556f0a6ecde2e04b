/*
 * Maps NewEventInfoRequest objects to rows of one SQLite table and back for greenDAO. bindValues
 * binds the scalar fields by column position, and readEntity reads them back from the same
 * positions. The events list is turned into JSON text through one shared Gson and a List<NewEvent>
 * type token. The row id is the key: it stays null until insert, and updateKeyAfterInsert copies
 * the new rowid into the entity.
 */
package com.lanlalin.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlalin.greendao.entity.report.NewEvent;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEW_EVENT_INFO_REQUEST", in the form greenDAO generates; the events list is
 * stored as JSON text.
 */
public class NewEventInfoRequestDao extends AbstractDao<NewEventInfoRequest, Long> {

    public static final String TABLENAME = "NEW_EVENT_INFO_REQUEST";

    private static final Gson GSON = new Gson();
    /**
     * One Gson and one type token serve every bind and read; the token keeps the element type
     * NewEvent, which a plain List.class would lose, so fromJson builds NewEvent objects rather
     * than maps.
     */
    private static final Type EVENTS_TYPE = new TypeToken<List<NewEvent>>() { }.getType();

    /**
     * Property ordinals 0 to 7 match the column order in createTable and the offsets readEntity
     * adds, so a new column has to keep all three in step.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventType = new Property(1, String.class, "eventType", false, "EVENT_TYPE");
        public final static Property Platform = new Property(2, String.class, "platform", false, "PLATFORM");
        public final static Property GameId = new Property(3, String.class, "gameId", false, "GAME_ID");
        public final static Property StatisticType = new Property(4, int.class, "statisticType", false, "STATISTIC_TYPE");
        public final static Property Events = new Property(5, String.class, "events", false, "EVENTS");
        public final static Property IsUpdate = new Property(6, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
    }

    public NewEventInfoRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false, SQLite fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_EVENT_INFO_REQUEST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"EVENT_TYPE\" TEXT," +
                "\"PLATFORM\" TEXT," +
                "\"GAME_ID\" TEXT," +
                "\"STATISTIC_TYPE\" INTEGER NOT NULL ," +
                "\"EVENTS\" TEXT," +
                "\"IS_UPDATE\" INTEGER NOT NULL ," +
                "\"TIMESTAMP\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_EVENT_INFO_REQUEST\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewEventInfoRequest entity) {
        // Cleared first because a null text field below is skipped rather than bound; without
        // clearing, a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getEventType());
        bindText(stmt, 3, entity.getPlatform());
        bindText(stmt, 4, entity.getGameId());
        // Binding indexes are one-based, one more than the Property ordinal: statisticType is
        // ordinal 4 and index 5.
        stmt.bindLong(5, entity.getStatisticType());
        stmt.bindString(6, GSON.toJson(entity.getEvents(), EVENTS_TYPE));
        // Stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsUpdate() ? 1L : 0L);
        stmt.bindLong(8, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewEventInfoRequest entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NewEventInfoRequest readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+7 in Property order; column offset+5 holds the JSON bound
        // at index 6 and is parsed back into a List<NewEvent> with the shared type token.
        return new NewEventInfoRequest(readKey(cursor, offset),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                GSON.fromJson(cursor.getString(offset + 5), EVENTS_TYPE),
                cursor.getShort(offset + 6) != 0,
                cursor.getLong(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, NewEventInfoRequest entity, int offset) {
        // Builds a fresh entity and copies from it; the events list is cleared and refilled in
        // place, so a caller holding that list object sees the reloaded events.
        NewEventInfoRequest read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.getEvents().clear();
        entity.getEvents().addAll(read.getEvents());
        entity.setIsUpdate(read.getIsUpdate());
        entity.setTimestamp(read.getTimestamp());
    }

    @Override
    protected final Long updateKeyAfterInsert(NewEventInfoRequest entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals _id because _id is an INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewEventInfoRequest entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NewEventInfoRequest entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
