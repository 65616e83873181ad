/*
 * Exercises the local message database through ObjectDao, each DAO opened with DbHelper's name and
 * version on the user-message table. One test writes a version-1 file by hand and opens it,
 * checking that the upgrade keeps its row. Another clears the static helper map and opens more
 * DAOs, showing that they share one helper. The last creates a table for Sample and round-trips
 * UUID, byte and byte-array fields.
 */
package com.velvotec.s520watch.net;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.velvotec.s520watch.entity.MG_UserMsgM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local message store: DbHelper's upgrade, ObjectDao's helpers and the field types it writes and reads. */
@RunWith(RobolectricTestRunner.class)
public class ObjectDaoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ObjectDao messages() {
		// A new DAO on each call, so the sharing test can see whether separate DAOs reuse one
		// helper.
		return new ObjectDao(app, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
	}

	@Test
	public void upgradeFromVersionOneKeepsTheStoredMessages() {
		File file = app.getDatabasePath(DbHelper.databaseName);
		file.getParentFile().mkdirs();
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Column names are the entity's field names with the S520WATCH_ prefix, with _id as the
		// key.
		v1.execSQL("create table MG_UserMsgM (_id char(100) primary key,S520WATCH_IsRead integer,S520WATCH_UserId char(100),S520WATCH_Context char(10000))");
		v1.execSQL("insert into MG_UserMsgM values ('m1',0,'S520000001','Located at home')");
		// Marks the file as version 1, so opening it at DbHelper.databaseVersion goes through the
		// helper's upgrade.
		v1.setVersion(1);
		v1.close();

		// All-null arguments select every row of the table.
		List<MG_UserMsgM> rows = messages().query(MG_UserMsgM.class, false, null, null, null, null, null, null, null);
		assertEquals(1, rows.size());
		assertEquals("Located at home", rows.get(0).getContext());
	}

	@Test
	public void daosOfAnExistingDatabaseShareOneHelper() {
		messages().writableDatabase();
		ObjectDao.helpersByContext.clear();// the app starts again over the database it made before
		messages().writableDatabase();
		messages().writableDatabase();
		// Three DAOs opened after the clear leave a single helper for this context.
		assertEquals(1, ObjectDao.helpersByContext.get(app).size());
	}

	/** A row with the field types toContentValues writes besides a message's own. */
	public static class Sample {
		public String _id;
		public UUID Key;
		public byte Level;
		public byte[] Data;

		public String get_id() { return _id; }
		public void set_id(String value) { _id = value; }
		public UUID getKey() { return Key; }
		public void setKey(UUID value) { Key = value; }
		public byte getLevel() { return Level; }
		public void setLevel(byte value) { Level = value; }
		public byte[] getData() { return Data; }
		public void setData(byte[] value) { Data = value; }
	}

	@Test
	public void uuidByteAndByteArrayFieldsReadBackAsWritten() {
		ObjectDao dao = messages();
		// The key column holds the 36-character text form of a UUID, and the byte array goes into
		// a blob.
		dao.writableDatabase().execSQL("create table Sample (_id char(100) primary key,S520WATCH_Key char(36),S520WATCH_Level integer,S520WATCH_Data blob)");
		Sample sample = new Sample();
		sample._id = "s1";
		sample.Key = UUID.randomUUID();
		sample.Level = 7;
		sample.Data = new byte[] { 1, 2, 3 };
		dao.insert(sample);

		List<Sample> rows = dao.query(Sample.class, false, null, null, null, null, null, null, null);
		assertEquals(1, rows.size());
		assertEquals(sample.Key, rows.get(0).Key);
		assertEquals(7, rows.get(0).Level);
		assertTrue(Arrays.equals(sample.Data, rows.get(0).Data));
	}
}
