/*
 * Provides the generic SQLite operations shared by every table DAO: subclasses supply the table
 * name, column list and the two conversions between entities and rows, and this class builds the
 * queries, inserts and deletes around them. An entity id of -1 means not stored: inserts write
 * back the id SQLite returns, deletes reset it to -1, and loads build fresh entities through the
 * no-argument constructor. Every query projects getAllColumns(), so the subclasses' fixed column
 * indices line up with the cursor.
 */
package app.database.dao;

import NorleNix.ecg.Logger;
import app.entity.BaseEntity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class EntityDao<E extends BaseEntity> implements BaseColumns {

	public static final String TAG = EntityDao.class.getSimpleName();

	public final SQLiteDatabase db;

	public final Class<E> entityClass;

	public EntityDao(SQLiteDatabase db, Class<E> clazz) {
		this.db = db;
		this.entityClass = clazz;
	}

	/**
	 * Linear search returning the first matching position, or -1 when the item is absent.
	 */
	public static int indexOf(String item, String[] array) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i].equals(item)) return i;
		}
		return -1;
	}

	/**
	 * Wraps an identifier in double quotes, SQLite's form for quoted names; the string is inserted
	 * as is.
	 */
	public static String quote(String str) {
		return "\"" + str + "\"";
	}

	/**
	 * Builds count copies of the item's string form, e.g. repeat("?", 3) gives three "?" strings.
	 */
	public static String[] repeat(CharSequence item, int count) {
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = String.valueOf(item);
		}
		return array;
	}

	public int deleteAll() {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return db.delete(getTableName(), null, null);
	}

	public int delete(E entity) {
		Logger.debug(TAG, ">>>>>>>Entity deleted: " + entity);
		// An unsaved entity is never sent to the database and reports zero rows.
		if (entity.id == -1) return 0;

		String selection = quote(_ID) + "=?";
		String[] selectionArgs = new String[]{String.valueOf(entity.id)};
		int affected = db.delete(getTableName(), selection, selectionArgs);
		// The id is reset only when a row was removed, so the entity can later be inserted again
		// as a new row.
		if (affected > 0) entity.id = -1;
		return affected;
	}

	public int deleteAllInCollection(Collection<E> entityCollection) {
		int affected = 0;
		if (entityCollection == null || entityCollection.isEmpty()) return affected;

		final int count = entityCollection.size();
		// One placeholder per entity, e.g. three entities give _id IN (?,?,?).
		String selection = quote(_ID) + " IN (" + TextUtils.join(",", Collections.nCopies
				(count, "?")) + ")";
		String[] selectionArgs = new String[count];

		int index = 0;
		for (E entity : entityCollection) {
			selectionArgs[index++] = String.valueOf(entity.id);
		}
		affected = db.delete(getTableName(), selection, selectionArgs);
		// Every entity's id is set to -1 after the delete, whatever count the delete returned.
		for (E entity : entityCollection) {
			entity.id = -1;
		}
		return affected;
	}

	public long insert(E entity) {
		// db.insert returns -1 on failure, and that value becomes the entity's id; an id other
		// than -1 set beforehand is written as _id by the subclass's toContentValues.
		entity.id = db.insert(getTableName(), null, toContentValues(entity));
		Logger.debug(TAG, ">>>>>>>Entity Inserted: " + entity);
		return entity.id;
	}

	public E load(long id) {
		String selection = _ID + "=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		return loadUnique(selection, selectionArgs);
	}

	public E readEntity(Cursor cursor) {
		try {
			// newInstance needs an accessible no-argument constructor on the entity class; a
			// failure is rethrown unchecked with the class name.
			E entity = entityClass.newInstance();
			fillEntity(cursor, entity);
			return entity;
		} catch (IllegalAccessException | InstantiationException e) {
			throw new RuntimeException("Failed to create entity of class " + entityClass.getName());
		}
	}

	public E loadUnique(String selection, String[] selectionArgs) {
		// The limit "1" asks SQLite for at most one row; with several matches and no ordering,
		// which row comes back is not defined.
		Cursor c = db.query(
				getTableName(),
				getAllColumns(),
				selection,
				selectionArgs,
				null,
				null,
				null,
				"1");
		try {
			if (c.getCount() == 0) return null;

			c.moveToFirst();
			E entity = readEntity(c);
			return entity;
		} finally {
			if (c != null) c.close();
		}
	}

	public E loadFirst(String selection,
					   String[] selectionArgs,
					   String groupBy,
					   String having,
					   String orderBy) {
		Cursor c = db.query(
				getTableName(),
				getAllColumns(),
				selection,
				selectionArgs,
				groupBy,
				having,
				orderBy,
				"1");

		try {
			if (c.getCount() == 0) return null;
			c.moveToFirst();
			return readEntity(c);
		} finally {
			if (c != null) c.close();
		}
	}

	public List<E> queryList(String selection,
							 String[] selectionArgs,
							 String groupBy,
							 String having,
							 String orderBy) {
		Cursor c = db.query(
				getTableName(),
				getAllColumns(),
				selection,
				selectionArgs,
				groupBy,
				having,
				orderBy);
		try {
			// No rows yields Collections.emptyList(), which rejects additions; otherwise a new
			// ArrayList sized to the row count is filled.
			if (c.getCount() == 0) return Collections.emptyList();
			final List<E> list = new ArrayList<>(c.getCount());
			E entity;
			// A fresh cursor sits before the first row, so moveToNext visits every row in order.
			while (c.moveToNext()) {
				entity = readEntity(c);
				list.add(entity);
			}
			return list;
		} finally {
			if (c != null) c.close();
		}
	}

	public List<E> queryListWithLimit(String selection,
									  String[] selectionArgs,
									  String groupBy,
									  String having,
									  String orderBy,
									  int offset,
									  int count) {
		// Offset 0 gives just the count, e.g. "10"; otherwise offset 20 and count 10 give "20,10",
		// which SQLite reads as skip 20 rows, then take 10.
		String limit = offset == 0 ? String.valueOf(count) : (offset + "," + count);
		Cursor c = db.query(
				getTableName(),
				getAllColumns(),
				selection,
				selectionArgs,
				groupBy,
				having,
				orderBy,
				limit);
		try {
			if (c.getCount() == 0) return Collections.emptyList();
			final List<E> list = new ArrayList<>(c.getCount());
			E entity;
			while (c.moveToNext()) {
				entity = readEntity(c);
				list.add(entity);
			}
			return list;
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Re-reads the row with the entity's id into the same object; returns false and leaves the
	 * entity untouched when no such row exists.
	 */
	public boolean refresh(E entity) {
		final String selection = _ID + "=?";
		final String[] selectionArgs = new String[]{String.valueOf(entity.id)};
		Cursor c = db.query(
				getTableName(),
				getAllColumns(),
				selection,
				selectionArgs,
				null,
				null,
				null,
				"1");
		try {
			if (c.getCount() == 0) return false;
			c.moveToFirst();
			fillEntity(c, entity);
			return true;
		} finally {
			if (c != null) c.close();
		}
	}

	public int insertInTx(Collection<E> entityCollection) {
		int saved = 0;
		if (entityCollection == null || entityCollection.isEmpty()) return saved;

		final int count = entityCollection.size();
		final String tableName = getTableName();
		// All inserts share one transaction, so the rows written are committed together.
		db.beginTransaction();
		try {
			final long[] ints = new long[count];
			int index = 0;
			for (E value : entityCollection) {
				ints[index++] = db.insert(tableName, null, toContentValues(value));
			}
			// Ids are copied only after the loop finishes, so if the loop throws, no entity's id
			// changes and endTransaction rolls the inserts back.
			db.setTransactionSuccessful();
			index = 0;
			saved = 0;
			for (E value : entityCollection) {
				value.id = ints[index++];
				// A failed insert leaves -1, so saved counts only rows actually written, e.g. five
				// entities with one failure return 4.
				if (value.id != -1) saved++;
			}
		} finally {
			db.endTransaction();
		}
		return saved;
	}

	public abstract ContentValues toContentValues(E entity);

	public abstract String getTableName();

	public abstract String[] getAllColumns();

	/**
	 * Must read using positions in getAllColumns(), since every query in this class projects
	 * exactly that array.
	 */
	public abstract void fillEntity(Cursor cursor, E entity);
}
