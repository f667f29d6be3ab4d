package app.tasks;

import androidx.sqlite.db.SupportSQLiteProgram;

public final class QueryInterceptor implements SupportSQLiteProgram {
}
