package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A module's category row, looked up by the "module_id" the category workers get: its sort order
 * goes into their requests.
 */
@Entity(tableName = "modules")
public class ModuleEntity {
    @PrimaryKey
    public int id;
    public String orderBy;
}
