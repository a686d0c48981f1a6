/*
 * Local table row with content, year and a private key; static helpers save, remove and query
 * lists through DbTableHelper, while instance helpers act on a single row.
 */
package com.zenmerex.PhotoX.bean;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class PhotoBeanDB implements DbTable {
	public String content;
	public int year;
	private String mainid;


	public static void save(List<PhotoBeanDB> beanList){
		DbTableHelper.save(beanList);
	}

	public static void removeAll() {
		// Passes the class itself rather than a list of rows.
		DbTableHelper.remove(PhotoBeanDB.class);
	}

	public static void remove(List<PhotoBeanDB> beanList) {
		DbTableHelper.remove(beanList);

	}
	public static List<PhotoBeanDB> query(){
		return DbTableHelper.query(PhotoBeanDB.class);
	}
	public static List<PhotoBeanDB> query(TableCondition condition){
		return DbTableHelper.query(PhotoBeanDB.class, condition);
	}

	public void save(){
		DbTableHelper.save(this);
	}

	public void remove() {
		DbTableHelper.remove(this);
	}

	@Override
	public String primaryField() {
		// This literal must match the field name mainid, so keep the two in step when renaming.
		return "mainid";
	}

	@Override
	public String primaryValue() {
		return mainid;
	}
}
