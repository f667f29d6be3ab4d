package app.tasks;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RoomQueryCallback implements SupportSQLiteDatabase {
}
