package app.tasks;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CallbackHolder implements SupportSQLiteStatement {
}
