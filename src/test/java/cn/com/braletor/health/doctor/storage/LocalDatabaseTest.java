package cn.com.braletor.health.doctor.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;
import cn.com.braletor.health.doctor.storage.bean.Dictionary;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.dao.DaoMaster;
import cn.com.braletor.health.doctor.storage.dao.EcgRecordDao;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.BloodPressureStorage;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import de.greenrobot.dao.database.StandardDatabase;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The per-user database, created or migrated by DatabaseHelper, used through the storages. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Before
    public void setUp() {
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    private static Tag tag(long id, String name) {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setName(name);
        return tag;
    }

    /** The user's database file holding every current table, to be shaped into an older version. */
    private static StandardDatabase databaseWithAllTables(long userId) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("doctor_" + userId + ".db"), null);
        StandardDatabase db = new StandardDatabase(old);
        DaoMaster.createAllTables(db, false);
        return db;
    }

    @Test
    public void storagesSaveQueryUpdateAndDeleteInTheUsersDatabase() {
        DatabaseManager.initForUser(101L);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("doctor_101.db").exists());

        // Long key given by the server: saved, then updated in place, then deleted.
        TagStorage tags = TagStorage.getInstance();
        tags.save(tag(5L, "高血压")).blockingFirst();
        tags.save(tag(5L, "糖尿病")).blockingFirst();
        assertEquals("糖尿病", tags.loadByKey(5L).blockingFirst().getName());
        assertEquals(Long.valueOf(1), tags.count2().blockingFirst());
        tags.deleteByKey(5L).blockingFirst();
        assertNull(tags.loadByKey(5L).blockingFirst(null));

        // No key: inserted with a generated one, found again by resident.
        BloodPressure bp = new BloodPressure();
        bp.setHealthRecordId("r1");
        bp.setTestTime(new Date(1000));
        bp.setSystolicPressure((short) 135);
        bp.setDiastolicPressure((short) 85);
        BloodPressure saved = BloodPressureStorage.getInstance().save(bp).blockingFirst();
        assertNotNull(saved.getId());
        BloodPressure found = BloodPressureStorage.getInstance().findHmr("r1").blockingFirst();
        assertEquals(Short.valueOf((short) 135), found.getSystolicPressure());
        assertEquals(Short.valueOf((short) 85), found.getDiastolicPressure());

        // String key: the last request time of an api is stored, then moved on.
        DataUpdateInfoStorage infos = DataUpdateInfoStorage.getInstance();
        infos.saveUpdateTime("staff/residents", new Date(2000), 7).blockingFirst();
        infos.saveUpdateTime("staff/residents", new Date(3000), 7).blockingFirst();
        DataUpdateInfo info = infos.queryByApiKey("staff/residents", 7).blockingFirst();
        assertEquals(3000, info.getLastRequestTime().getTime());
    }

    @Test
    public void saveAllOverFiveHundredKeepsEverySlice() {
        DatabaseManager.initForUser(102L);
        List<Tag> list = new ArrayList<>();
        for (long i = 1; i <= 1201; i++) {
            list.add(tag(i, "t" + i));
        }
        List<Tag> result = TagStorage.getInstance().saveAll(list).blockingLast();
        assertEquals(1201, result.size());
        assertEquals(Long.valueOf(1201), TagStorage.getInstance().count2().blockingFirst());

        // The same keys again are updates, not duplicate inserts.
        list.get(1200).setName("last");
        assertEquals(1201, TagStorage.getInstance().saveAll(list).blockingLast().size());
        assertEquals("last", TagStorage.getInstance().loadByKey(1201L).blockingFirst().getName());
    }

    @Test
    public void databaseOfVersion30IsUpgradedKeepingItsRows() {
        // A database as version 30 left it: ECG_RECORD without the MARK column.
        StandardDatabase db = databaseWithAllTables(103L);
        SQLiteDatabase old = db.getSQLiteDatabase();
        EcgRecordDao.dropTable(db, false);
        EcgRecordDao.createTableBeforeMark(db, false);
        old.execSQL("INSERT INTO ECG_RECORD (_id, NAME) VALUES (9, '张三')");
        old.setVersion(30);
        old.close();

        DatabaseManager.initForUser(103L);

        Cursor cursor = DatabaseManager.getDaoSession().getDatabase()
                .rawQuery("SELECT NAME, MARK FROM ECG_RECORD WHERE _id = 9", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("张三", cursor.getString(0));
        assertTrue(cursor.isNull(1));
        cursor.close();
        assertEquals(DaoMaster.SCHEMA_VERSION, ((SQLiteDatabase) DatabaseManager.getDaoSession()
                .getDatabase().getRawDatabase()).getVersion());
    }

    @Test
    public void databaseOfVersion27IsUpgradedKeepingADictionary() {
        // A database as version 27 left it: the tables that steps 28 to 30 add or alter are old.
        StandardDatabase db = databaseWithAllTables(104L);
        for (String table : new String[] {"HEALTH_RECORD", "GROUP_HEALTH_EDU",
                "HEALTH_EDUCATION_PLAN", "SERVICE_TEMPLATE_V2", "ECG_RECORD"}) {
            db.execSQL("DROP TABLE " + table);
        }
        db.execSQL("CREATE TABLE HEALTH_RECORD (ID TEXT PRIMARY KEY NOT NULL)");
        db.execSQL("CREATE TABLE GROUP_HEALTH_EDU (_id INTEGER PRIMARY KEY)");
        EcgRecordDao.createTableBeforeMark(db, false);
        db.getSQLiteDatabase().setVersion(27);
        db.getSQLiteDatabase().close();

        DatabaseManager.initForUser(104L);

        // The dictionary keeps the app's settings; after the upgrade it stores and reads them.
        DictionaryStorage dictionary = DictionaryStorage.getInstance();
        dictionary.save(new Dictionary("job_type", "家庭医生", null)).blockingFirst();
        assertEquals("家庭医生", dictionary.getDictionaryValue("job_type"));
    }

    @Test
    public void aUserFromTheServerIsCachedWithItsPhisAccount() {
        DatabaseManager.initForUser(105L);
        BaseUser doctor = new BaseUser(); // as user/cache/user/given hands a doctor to the storage
        doctor.setUserId(7L);
        doctor.setName("王医生");
        doctor.setPhisAccount("jw007");
        UserStorage.getInstance().saveAll(Collections.singletonList(doctor)).blockingLast();
        assertEquals("jw007", UserStorage.getInstance().loadByKey(7L).blockingFirst().getPhisAccount());
    }
}
