/*
 * Maps plain objects to SQLite rows by reflection. Table names come from the object's simple class
 * name. Columns come from its fields, with "S520WATCH_" added to every field except _id. Each DAO
 * shares one DbHelper per context and create-table type, kept in a static registry. Writes turn
 * objects into ContentValues through their getters, and reads fill new instances through their
 * setters. Conversion errors are logged, not thrown.
 */
package com.velvotec.s520watch.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotec.s520watch.config.ManbuApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ObjectDao {

	private DbHelper helper;
	
	/**
	 * Lists every helper per context so that DAOs of the same type reuse one helper; closeAll
	 * closes them but leaves them in the map.
	 */
	public static final Map<Context,List<DbHelper>> helpersByContext = new HashMap<Context,List<DbHelper>>();
	
	protected TagLogger log = LogFileManager.getLogger(this); 
	
	/**
	 * Stores the type in the cache first, because DbHelper's constructor and onCreate both read it
	 * from there.
	 */
	public ObjectDao(Context ctx, String dbFileName, SQLiteDatabase.CursorFactory cursorFactory, int dbVersion,int createTableType) {
		ManbuApplication.cache.put("createTable", createTableType);
		//== Reuse a helper with the same create-table type, and if there isn't one then create it ==
		synchronized(ctx) {
			// Locking on the context stops two threads building two helpers for the same type.
			List<DbHelper> helpers = helpersByContext.get(ctx);
			if (helpers != null) {
				for(DbHelper dbHelper : helpers) {
					if (dbHelper != null) {
						// A helper reports the type it was built with.
						if(createTableType == dbHelper.getCreateTableType()){
							this.helper = dbHelper;
							break;
						}
					}
				}
			}
			if (this.helper == null) {
				// The new helper keeps the type stored at the top of this constructor, which makes
				// it findable by later DAOs.
				this.helper = new DbHelper(ctx, dbFileName, cursorFactory, dbVersion);
				if (helpers == null) {
					helpers = new ArrayList<DbHelper>();
				}
				helpers.add(helper);
				helpersByContext.put(ctx, helpers);
			}
		}
	}
	
	public SQLiteDatabase writableDatabase() {
		return helper.getWritableDatabase();
	}
	
	/** 批量插入数据
	 * @param list 以List 中泛型作为表名,对象属性作为列名
	 */
	public <T> void insertAll(List<T> list) {
		// Each element becomes its own insert; with no transaction, a failure partway leaves
		// earlier rows stored.
		SQLiteDatabase db = helper.getWritableDatabase();
		for (T t : list) {
			ContentValues values = toContentValues(t);
			// A mixed list writes each element to the table named by its own class.
			db.insert(t.getClass().getSimpleName(), null, values);
		}
	}
	
	/** 添加单个t对象到数据库表中
	 * @param t 以对象泛型作为表名,对象属性作为列名
	 */
	public <T> void insert(T t) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = toContentValues(t);
		db.insert(t.getClass().getSimpleName(), null, values);
	}
	
	/** 修改单个t对象到数据库表中
	 * @param t 代入新的值
	 */
	public <T> void update(T t,String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = toContentValues(t);
		db.update(t.getClass().getSimpleName(), values, whereClause, whereArgs);
	}
	
	/** 根据sql语句获取查询结果
	 * @return List<T>
	 * @param tClass 以Class<T>得到T的实例化对象
	 * @param sql 执行查询sql语句
	 * @param bindArgs 查询参数
	 */
	public <T> List<T> queryRaw(Class<T> tClass,String sql,String[] bindArgs){
		// The cursor is closed by cursorToList, not here.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, bindArgs);
		
		return cursorToList(tClass,cursor);
	}
	
	public static void closeAll(Context ctx){
		List<DbHelper>  helpers= helpersByContext.get(ctx);
		if(helpers != null){
			for(DbHelper dbHelper : helpers){
				if(dbHelper != null)	dbHelper.close();
			}
		}
	}
	
	/**
	 * 根据参数查询返回结果
	 * @param tClass 生成T泛型具体实例对象
	 * @param distinct 是否去掉重复数据
	 * @param columns 查询的列数组
	 * @param selection 过滤条件 
	 * @param selectionArgs  给过滤条件赋值
	 * @param groupBy  分组字段
	 * @param having 分组筛选
	 * @param orderBy 升序或降序按字段
	 * @param limit 限制查询
	 * @param <T> 具体类型
	 * @return List<T>
	 */
	public <T> List<T> query(Class<T> tClass,boolean distinct, String[] columns,
		String selection, String[] selectionArgs, String groupBy,
		String having, String orderBy, String limit){
		SQLiteDatabase db = helper.getWritableDatabase();
		// tClass's simple name is the table name, so the class must match a created table such as
		// MG_UserMsgM or R_Users.
		Cursor cursor = db.query(distinct, tClass.getSimpleName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return cursorToList(tClass,cursor);
	}
	
	/**
	 * 根据主键和对象模型判断对象是否存在该库
	 * @param tClass 对象模型类
	 * @param id 主键
	 */
	public <T> boolean exists(Class<T> tClass,Object id){
		boolean bl = false;
		// id must not be null, because its toString() is the bound argument.
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only _id is selected; id must not be null.
		Cursor cursor = db.query(true, tClass.getSimpleName(), new String[]{"_id"}, "_id=?", new String[]{id.toString()},null,null,null,null);
		if(cursor!=null && cursor.getCount() > 0){
			bl = true;
		}
		if(cursor!=null) cursor.close();
		return bl;
	}
	
	/** 将传进来的对象转换为ContentValues
	 * @return ContentValues
	 * @param t 泛型
	 */
	public <T> ContentValues toContentValues(T t) {
		// Walks the declared fields. A field is skipped unless a method named by
		// AccessorNames.accessorName with "set" exists, and its value is read through the matching
		// "get" method. Any reflection error is logged and the values gathered so far are
		// returned.
		ContentValues v = new ContentValues();
		
		Class<?> tClass = t.getClass();
		// Declared methods cover only this class, so a setter inherited from a superclass does not
		// count.
		Method[] methods = tClass.getDeclaredMethods();
		
		Field[] fields = tClass.getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				String fieldName = fields[i].getName();
				String methodName = AccessorNames.accessorName(fieldName, "set");
				String getName = AccessorNames.accessorName(fieldName, "get");
				
				if (!AccessorNames.hasMethod(methods, methodName)) {
					continue;
				}
				//获取对象相对应属性值
				Method tMethod = tClass.getMethod(getName);
				Object value = tMethod.invoke(t);
				// Field Title becomes column S520WATCH_Title, while _id stays as it is.
				if(!fieldName.equals("_id")) { fieldName = "S520WATCH_"+fieldName; }
				// A null value, or one of a type with no branch below, is left out of the values
				// entirely.
				if (value instanceof Integer) {
					v.put(fieldName, (Integer)value);
				} else if (value instanceof Byte) {
					v.put(fieldName, (Byte)value);
				} else if (value instanceof Short) {
					v.put(fieldName, (Short)value);
				} else if (value instanceof byte[]) {
					v.put(fieldName, (byte[])value);
				} else if (value instanceof Double) {
					v.put(fieldName, (Double)value);
				} else if (value instanceof Boolean) {
					v.put(fieldName, (Boolean)value);
				} else if (value instanceof Float) {
					v.put(fieldName, (Float)value);
				} else if (value instanceof Long) {
					v.put(fieldName, (Long)value);
				} else if (value instanceof Date) {
					// Dates are stored as 24-hour text, the same pattern cursorToList parses back.
					v.put(fieldName, DateUtil.formatWith("yyyy-MM-dd HH:mm:ss", (Date)value));
				} else if (value instanceof String) {
					v.put(fieldName, (String)value);
				} else if (value instanceof UUID){
					if("_id".equals(fieldName)){//_id 列按字段类型把 uuid 转换为 int、long 或 String
						Class<?> idClass = fields[i].getType();
						if(idClass == int.class || idClass == Integer.class){
							// For an int _id the UUID becomes its 32-bit hashCode, so two
							// different UUIDs can give the same key.
							v.put(fieldName,value.hashCode());
						}else if(idClass == long.class || idClass == Long.class){
							// For a long _id only the upper 64 bits of the UUID are kept.
							v.put(fieldName,((UUID)value).getMostSignificantBits());
						}else if(idClass == String.class){
							v.put(fieldName,value.toString());
						}
					}else{
						v.put(fieldName, value.toString());
					}
				}
			}
		} catch (SecurityException e) {
			log.logError("ContentValues()",e);
		} catch (NoSuchMethodException e) {
			log.logError("ContentValues()",e);
		} catch (IllegalArgumentException e) {
			log.logError("ContentValues()",e);
		} catch (IllegalAccessException e) {
			log.logError("ContentValues()",e);
		} catch (InvocationTargetException e) {
			log.logError("ContentValues()",e);
		}
		return v;
	}
	
	
	/**
	 * 将cursor的数据存入泛型列表对象中
	 * @param cursor
	 */
	public <T> List<T> cursorToList(Class<T> tClass,Cursor cursor){
		// Creates one instance per row and sets each column whose name, after the prefix is
		// removed, matches a setter and a field declared in tClass. A reflection error stops
		// reading and returns the rows finished so far. The cursor is always closed.
		List<T> listT = new ArrayList<T>();
		
		Method[] methods = tClass.getDeclaredMethods();
		String[] columnNames = cursor.getColumnNames();

		try {
			while (cursor.moveToNext()) {
				// newInstance needs a public no-argument constructor.
				T t = tClass.newInstance();
				for (int i = 0; i < columnNames.length; i++) {
					String fieldName = columnNames[i];
					// Column S520WATCH_Title maps to field Title; only the _id column keeps its
					// name.
					if(!fieldName.equals("_id")) { fieldName = fieldName.replace("S520WATCH_", ""); }
					String methodName = AccessorNames.accessorName(fieldName,"set");
					if (!AccessorNames.hasMethod(methods, methodName)){	continue; }
					
					// The field must be declared in tClass itself; one inherited from a superclass
					// throws NoSuchFieldException.
					Field field = tClass.getDeclaredField(fieldName);
					field.setAccessible(true);
					Class<?> classType = field.getType();
					
					// The setter must take exactly the field's type.
					Method tMethod = tClass.getMethod(methodName, classType);
					Object value = null;
					
					if (classType == String.class) {
						value = cursor.getString(i);
					} else if (classType == Integer.class || classType == int.class) {
						value = cursor.getInt(i);
					} else if (classType == Short.class || classType == short.class) {
						value = cursor.getShort(i);
					} else if (classType == Long.class || classType == long.class) {
						value = cursor.getLong(i);
					} else if (classType == Double.class || classType == double.class) {
						value = cursor.getDouble(i);
					} else if (classType == Boolean.class || classType == boolean.class){
						// Only the stored value 1 becomes true; 0, 2 and NULL become false.
						value = cursor.getInt(i)==1;
					} else if (classType == Float.class || classType == float.class){
						value = cursor.getFloat(i);
					} else if (classType == Date.class){
						// Unparseable or null text gives a null Date.
						value = DateUtil.parse("yyyy-MM-dd HH:mm:ss",cursor.getString(i));
					} else if (classType == UUID.class){
						value = cursor.isNull(i) ? null : UUID.fromString(cursor.getString(i));
					} else if (classType == Byte.class || classType == byte.class){
						// A byte is read as a short and narrowed, so 300 becomes 44.
						value = (byte) cursor.getShort(i);
					} else if (classType == byte[].class){
						value = cursor.getBlob(i);
					}

					// For a type with no branch above, value stays null; a primitive setter then
					// throws IllegalArgumentException, which ends the loop.
					tMethod.invoke(t, value);
				}
				listT.add(t);
			}
		} catch (IllegalAccessException e) {
			log.logError("ContentValues()",e);
		} catch (InstantiationException e) {
			log.logError("ContentValues()",e);
		} catch (SecurityException e) {
			log.logError("ContentValues()",e);
		} catch (NoSuchMethodException e) {
			log.logError("ContentValues()",e);
		} catch (NoSuchFieldException e) {
			log.logError("ContentValues()",e);
		} catch (IllegalArgumentException e) {
			log.logError("ContentValues()",e);
		} catch (InvocationTargetException e) {
			log.logError("ContentValues()",e);
		} finally {
			// Closing here also covers cursors from queryRaw and query, so callers must not reuse
			// them.
			cursor.close();
		}
		
		return listT;
	}
	
}
