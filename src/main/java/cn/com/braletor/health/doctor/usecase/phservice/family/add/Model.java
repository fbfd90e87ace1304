/*
 * Runs the SQL built by an SQLBuilder against the app's database and steps through the result
 * without keeping any of it.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.database.Cursor;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.sql.SQLBuilder;

public class Model extends ApiBaseModel {
    public void queryAndDiscard() {
        String sql = new SQLBuilder()
                .build();
        // Logs the SQL text before it runs.
        Timber.d(sql);
        Cursor cursor = DatabaseStorage.getInstance()
                .getDatabase()
                .rawQuery(sql, null);
        // When the query returns a null cursor, nothing is iterated or closed.
        if (cursor != null) {
            // Steps through all rows without reading them.
            while (cursor.moveToNext()) {

            }
            cursor.close();
        }
    }
}
