/*
 * Keeps resumable-download records in SQLite. t_download_info holds one row per download URL with
 * file name, size, thread count, block, save path and MD5. t_threads_info holds one row per thread
 * with that thread's downloaded length, joined to the file row by URL. createRecord inserts the
 * file row and seeds each thread with length 0 through updateData; getRecord reads the file row
 * back, loads the thread lengths with getData and sums them; deleteRecord removes both. Every
 * method locks on the one static DBHelper, so calls from all instances run one at a time, and each
 * call opens and closes its own database handle.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库类型的断点记录
 * 
 */
class DBDownloadService extends DownloadService {
	private static final String TAG = "DBFileService";

// 数据库相关常量
	private static final String DB_NAME = "down_record.db"; // 数据库名称
	/**
	 * Raising this makes onUpgrade drop and recreate both tables empty, so saved progress is lost.
	 */
	private static final int DB_VERSION = 1; // 数据库版本
	private static final String TABLE_NAME_DOWNLOAD_INFO = "t_download_info";// 表名?下载信息
	private static final String TABLE_NAME_THREADS_INFO = "t_threads_info";// 表名?线程信息
// t_download_info表的字段
	private static final String KEY_ID = "id";
	private static final String KEY_FILE_NAME = "file_name";
	private static final String KEY_FILE_SIZE = "file_size";
	private static final String KEY_THREAD_NUM = "thread_num";
	private static final String KEY_SAVE_PATH = "save_path";
	private static final String KEY_DOWNLOAD_URL = "download_url";
	private static final String KEY_BLOCK = "block";
	private static final String KEY_MD5 = "md5";
// t_threads_info表的字段
	private static final String KEY_THREAD_ID = "thread_id";
	private static final String KEY_LENGTH = "length";
// 查询时使用的字段列表
	private static final String[] TABLE_DOWNLOAD_INFO_KEYS = { KEY_ID,
			KEY_FILE_NAME, KEY_THREAD_NUM, KEY_FILE_SIZE, KEY_SAVE_PATH,
			KEY_DOWNLOAD_URL, KEY_BLOCK, KEY_MD5 };
	private static final String[] TABLE_THREADS_INFO_KEYS = { KEY_THREAD_ID,
			KEY_LENGTH, KEY_DOWNLOAD_URL };

	private static final String DROP_TABLE_THREADS_INFO = "drop table if exists "
			+ TABLE_NAME_THREADS_INFO;
	private static final String CREATE_TABLE_THREADS_INFO = "create table "
			+ TABLE_NAME_THREADS_INFO + '('
			+ KEY_THREAD_ID + " INTEGER," // 线程ID
			+ KEY_LENGTH + " INTEGER," // 长度
			+ KEY_DOWNLOAD_URL + " VARCHAR(256)" + ')'; // '链接地址',
	
	private static final String DROP_TABLE_DOWNLOAD_INFO = "drop table if exists "
			+ TABLE_NAME_DOWNLOAD_INFO;
	/**
	 * id autoincrements, but every lookup here goes by download_url, and nothing in the schema
	 * keeps that column unique.
	 */
	private static final String CREATE_TABLE_DOWNLOAD_INFO = "create table "
			+ TABLE_NAME_DOWNLOAD_INFO
			+ '('
			+ KEY_ID  + " INTEGER PRIMARY KEY autoincrement," // ID
			+ KEY_FILE_NAME + " varchar(100)," // 下载文件的名字
			+ KEY_THREAD_NUM + " INTEGER," // 下载的线程数量
			+ KEY_FILE_SIZE +" INTEGER,"//下载文件的大小
			+ KEY_BLOCK+  " INTEGER,"//分块
			+ KEY_SAVE_PATH +  " varchar(100)," // 保存的路径
			+ KEY_DOWNLOAD_URL +  " varchar(256)," // 下载链接
			+ KEY_MD5 + " varchar(256)" + ')'; // | '下载完成后校验的MD5值',
			

	/**
	 * Static, so all instances share one helper and one lock; the context passed to the first
	 * constructor is the one that builds it.
	 */
	private static DBHelper dbHelper = null;
	private Context mContext;
	public DBDownloadService(Context context) {
		super(context);
		this.mContext=context;
		
		if(dbHelper == null)
			dbHelper = new DBHelper(mContext);
	}


	/** 更新某个特定的下载链接的所有线程的文件.保存多个线程的下载长度 */
	@Override
	public void updateData(String downloadUrl, Map<Integer, Integer> map) {
		// All thread lengths are written in one transaction. If any entry throws, the error is
		// logged, setTransactionSuccessful is skipped and endTransaction rolls back the whole
		// batch.
		synchronized (dbHelper) {
			SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
			writeDb.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					ContentValues cv = new ContentValues();
					cv.put(KEY_LENGTH, entry.getValue());
					// Matches the row for this URL and thread. The Integer thread id is joined
					// into the where text, while the URL is bound as an argument.
					int res = writeDb.update(TABLE_NAME_THREADS_INFO, cv,
							KEY_DOWNLOAD_URL + "=? and "
									+ KEY_THREAD_ID + "=" + entry.getKey(),
							new String[] { String.valueOf(downloadUrl) });
					// Zero rows updated means this thread has no row yet, so one is inserted from
					// the same ContentValues with thread id and URL added. Example: {1=0, 2=0} for
					// a new URL updates nothing and inserts two rows.
					if(res <= 0){
						cv.put(KEY_THREAD_ID, entry.getKey());
						cv.put(KEY_LENGTH, entry.getValue());
						cv.put(KEY_DOWNLOAD_URL, downloadUrl);
						writeDb.insert(TABLE_NAME_THREADS_INFO, null, cv);
					}
				}
				writeDb.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("debug", "database error " + e.toString());
			} finally {
				writeDb.endTransaction();
			}
			// Closed after each call, so the next call reopens the database through the helper.
			writeDb.close();
		}
	}

	/** 读取某条下载记录的每条线程的下载的长度 */
	@Override
	public ConcurrentHashMap<Integer, Integer> getData(String downloadUrl) {
		synchronized (dbHelper) {
			SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
			Cursor cursor = writeDb
					.query(TABLE_NAME_THREADS_INFO,
							TABLE_THREADS_INFO_KEYS, KEY_DOWNLOAD_URL + "=?",
							new String[] { String.valueOf(downloadUrl) }, null,
							null, null);
			// Empty when the URL has no thread rows; if one thread id appears in two rows, the row
			// read last wins.
			ConcurrentHashMap<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int threadId = cursor.getInt(cursor
							.getColumnIndex(KEY_THREAD_ID));
					int length = cursor.getInt(cursor
							.getColumnIndex(KEY_LENGTH));
					data.put(threadId, length);
				}
				cursor.close();
			}
			writeDb.close();
			return data;
		}
	}

	@Override
	public void createRecord(DownloadRecord record) {
		// updateData below takes this same lock again. Java monitors are reentrant, so the nested
		// call does not block.
		synchronized (dbHelper) {
			SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(KEY_FILE_SIZE, record.fileSize);
			cv.put(KEY_FILE_NAME, record.fileName);
			cv.put(KEY_SAVE_PATH, record.savePath);
			cv.put(KEY_THREAD_NUM, record.threadNum);
			cv.put(KEY_DOWNLOAD_URL, record.downloadUrl);
			cv.put(KEY_BLOCK, record.block);
			cv.put(KEY_MD5, record.md5);
			// No check for an existing row with this URL, so calling this twice for one URL leaves
			// two file rows.
			writeDb.insert(TABLE_NAME_DOWNLOAD_INFO, null, cv);
			writeDb.close();
			ConcurrentHashMap<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
			// Thread ids start at 1. Example: threadNum 3 gives {1=0, 2=0, 3=0}; threadNum 0 or
			// less seeds no thread rows.
			for (int j = 1; j <= record.threadNum; j++)
				data.put(j, 0);
			updateData(record.downloadUrl, data);
		}
	}

	@Override
	public DownloadRecord getRecord(String downloadUrl) {
		synchronized (dbHelper) {
			SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
			Cursor cursor = writeDb.query(TABLE_NAME_DOWNLOAD_INFO,
					TABLE_DOWNLOAD_INFO_KEYS, KEY_DOWNLOAD_URL + "=?",
					new String[] { String.valueOf(downloadUrl) }, null,
					null, null);
			// Returned as null when no row has this URL.
			DownloadRecord res = null;
			if(cursor != null){
				// Only the first matching row is read.
				if (cursor.moveToNext()) {
					res = new DownloadRecord();
					res.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
					res.downloadUrl = cursor.getString(cursor
							.getColumnIndex(KEY_DOWNLOAD_URL));
					res.fileName = cursor.getString(cursor
							.getColumnIndex(KEY_FILE_NAME));
					res.savePath = cursor.getString(cursor
							.getColumnIndex(KEY_SAVE_PATH));
					res.threadNum = cursor.getInt(cursor
							.getColumnIndex(KEY_THREAD_NUM));
					res.fileSize = cursor.getInt(cursor
							.getColumnIndex(KEY_FILE_SIZE));
					res.block = cursor.getInt(cursor
							.getColumnIndex(KEY_BLOCK));
					res.md5 = cursor.getString(cursor
							.getColumnIndex(KEY_MD5));
					// Closed before getData runs, since getData opens its own handle and closes it
					// again.
					cursor.close();
					writeDb.close();
					res.data = getData(res.downloadUrl);
					if(res != null){
						// Downloaded size is the sum of the per-thread lengths. Example: lengths
						// {1=100, 2=250} give downloadSize 350.
						int downloadSize = 0;
						if (res.data != null)
							for(Map.Entry<Integer, Integer> entry: res.data.entrySet())
								downloadSize += entry.getValue();
						res.downloadSize = downloadSize;
					}
				} else {
					cursor.close();
					writeDb.close();
				}
			}else
				writeDb.close();
			return res;
		}
	}

	
	@Override
	public void deleteRecord(String downloadUrl) {
		synchronized (dbHelper) {
			SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
			// Removes the file row and all thread rows for this URL. The two deletes are not
			// wrapped in a transaction.
			writeDb.delete(TABLE_NAME_DOWNLOAD_INFO, KEY_DOWNLOAD_URL + "=?", new String[] { String.valueOf(downloadUrl) });
			writeDb.delete(TABLE_NAME_THREADS_INFO, KEY_DOWNLOAD_URL + "=?", new String[] { String.valueOf(downloadUrl) });
			writeDb.close();
		}
	}
	
	/** 下载记录数据库帮助类 */
	class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL(CREATE_TABLE_DOWNLOAD_INFO);
			db.execSQL(CREATE_TABLE_THREADS_INFO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The thread table is dropped first, then the file table, and both are recreated
			// empty.
			db.execSQL(DROP_TABLE_THREADS_INFO);
			db.execSQL(DROP_TABLE_DOWNLOAD_INFO);
			onCreate(db);
		}
	}
}
