/*
 * Persistent record of one remote image: its URLs at three sizes, metadata, local path and
 * download state. Storage goes through DbTableHelper, with mainid as the primary key named by
 * primaryField and returned by primaryValue. Equality and hashing follow originUrl ignoring case,
 * so collections treat two records whose URLs differ only in case as one. Without an originUrl
 * they fall back to identity.
 */
package com.zenmerex.PhotoX.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.component.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ImgStatusDb implements DbTable, Serializable{
	private static final long serialVersionUID = 6614770983104805139L;
	/**
	 * Primary key value; copyNewBean does not copy it, so a copy starts with mainid null.
	 */
	private String mainid;
	/**
	 * Values for downloadStatus; new records start at WAIT_DOWNLOAD.
	 */
	public static final int WAIT_DOWNLOAD = 0;
	public static final int DOWNLOADING = 1;
	public static final int  DOWNLOAD_FAILED= 2;
	public static final int  DOWNLOAD_SUC= 3;
	
	/**
	 * 图片id
	 */
	public String imgId;
	/**
	 * 小图url
	 */
	public String thumbUrl;
	/**
	 * 大图url
	 */
	public String middleUrl;
	/**
	 * 原图url
	 */
	public String originUrl;
	
	public String imgLength;
	public String imgHash;
	public String imgType;
	public String ext;
	
	public int downloadStatus = WAIT_DOWNLOAD;//0:未下载，1：下载中，2：下载失败   3:下载成功
	public String localPath;
	
	public int isIgnore;//0:有效   1:无效，不需要显示
	public ImgStatusDb copyNewBean(){
		ImgStatusDb bean = new ImgStatusDb();
		bean.imgId = imgId;
		bean.thumbUrl = thumbUrl;
		bean.middleUrl = middleUrl;
		bean.originUrl = originUrl;
		bean.imgLength = imgLength;
		bean.imgHash = imgHash;
		bean.imgType = imgType;
		bean.ext = ext;
		bean.downloadStatus = downloadStatus;
		bean.localPath = localPath;
		bean.isIgnore = isIgnore;
		return bean;
	}
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	/**
	 * True unless the download already succeeded or the record is ignored: DOWNLOAD_FAILED with
	 * isIgnore 0 gives true, while DOWNLOAD_SUC or isIgnore 1 gives false.
	 */
	public boolean isNeedDownload(){
		return downloadStatus!=DOWNLOAD_SUC && isIgnore == 0;
	}
	
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getMiddleUrl() {
		return middleUrl;
	}
	public void setMiddleUrl(String middleUrl) {
		this.middleUrl = middleUrl;
	}
	public String getOriginUrl() {
		return originUrl;
	}
	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}
	public String getImgLength() {
		return imgLength;
	}
	public void setImgLength(String imgLength) {
		this.imgLength = imgLength;
	}
	public String getImgHash() {
		return imgHash;
	}
	public void setImgHash(String imgHash) {
		this.imgHash = imgHash;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getMainid() {
		return mainid;
	}
	public void setMainid(String mainid) {
		this.mainid = mainid;
	}
	/**
	 * Hashes on originUrl ignoring case when it is not null. Otherwise it falls back to the identity hash.
	 */
	@Override
	public int hashCode() {
		if(originUrl != null){
			int h = 0;
			for(int i = 0; i < originUrl.length(); i++){
				// Same 31-multiplier scheme as String.hashCode, but on case-folded characters so
				// the hash agrees with equalsIgnoreCase in equals: for "Ab", h = 97, then 31*97 +
				// 98 = 3105.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(originUrl.charAt(i)));
			}
			return h;
		}
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}
		// Only the receiver's originUrl is checked for null; another record with a null originUrl
		// compares unequal.
		if(o instanceof ImgStatusDb && originUrl != null){	
			return originUrl.equalsIgnoreCase(((ImgStatusDb)o).getOriginUrl());
		}
		// With no originUrl, or an argument that is not an ImgStatusDb, equality is identity.
		return super.equals(o);
	}
	
	/**
	 * These static helpers act on the whole ImgStatusDb table or on the given records.
	 */
	public static void save(List<ImgStatusDb> beans){
		DbTableHelper.save(beans);
	}
	
	public static void removeAll(){
		DbTableHelper.remove(ImgStatusDb.class);
	}
	
	public static void remove(List<ImgStatusDb> beans){
		DbTableHelper.remove(beans);
	}
	
	public static List<ImgStatusDb> query(){
		return DbTableHelper.query(ImgStatusDb.class);
	}
	public static List<ImgStatusDb> query(TableCondition condition){
		return DbTableHelper.query(ImgStatusDb.class, condition);
	}
	@Override
	public String primaryField() {
		// Names the key column, paired with primaryValue returning mainid.
		return "mainid";
	}
	@Override
	public String primaryValue() {
		return mainid;
	}
	
	public void save() {
		DbTableHelper.save(this);
	}
	
	public void remove(){
		DbTableHelper.remove(this);
	}

	
}
