/*
 * Records an image id together with its file path. Rows can be looked up by id or by path, or all
 * ids can be read back as integers. The save, delete and query helpers pass straight through to
 * DbTableHelper.
 */
package com.talvetra.www.cluster.table;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

public class ImageDB implements DbTable  {
    public String img_id ;
    public String path ;
    private String mainid ;

    /**
     * Neither constructor sets mainid, the key named by primaryField.
     */
    public ImageDB(String img_id, String path) {
        this.img_id = img_id;
        this.path = path;
    }

    public ImageDB() {
    }

    public ImageDB(String img_id) {
        this.img_id = img_id;
    }

    /**
     * Matches img_id as text; returns the first match or null.
     */
    public static ImageDB queryById(final String id){
        List<ImageDB> result = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"img_id=" };
            }

            @Override
            public String[] values() {
                return new String[]{id};
            }
        });
        return result.size()>0? result.get(0) : null;
    }


    /**通过path查询DB数据返回ImageDB
     *
     * @param path 正在查询的文件路径
     * @return 返回查询的结果ImageDB格式
     */
    public static ImageDB queryByPath(final String path){
        // Exact match on the path string; returns the first match or null.
        List<ImageDB> result = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"path="};
            }

            @Override
            public String[] values() {
                return new String[]{path};
            }
        });
        return result.size()>0? result.get(0) : null;
    }


    /**
     * A null or empty result gives an empty list rather than null.
     */
    public static List<Integer> queryIds(){
        List<ImageDB> list = query();
        List<Integer> result =new ArrayList<>();
        if (list == null || list.isEmpty()){
            return result;
        }else {
            for (ImageDB db : list){
                // Each img_id must be a numeric string, or Integer.valueOf throws and no list is
                // returned.
                result.add(Integer.valueOf(db.img_id));
            }
            return result;
        }

    }


    /**保存ImageDB对象列表
     *
     * @param list 保存的对象列表
     */
    public static void save(List<ImageDB> list){

        DbTableHelper.save(list);
    }

    /**删除该表的所有数据
     *
     */
    public static void removeAll(){
        DbTableHelper.remove(ImageDB.class);

    }

    /**删除指定ImageDB对象
     *
     * @param list 删对象列表
     */
    public static void remove(List<ImageDB> list){
        DbTableHelper.remove(list);

    }

    /**查询全部ImageDB对象
     *
     * @return 查询结果对象列表
     */
    public static List<ImageDB> query(){
        return DbTableHelper.query(ImageDB.class);

    }

    /**按条件查询ImageDB对象
     *
     * @param tableCondition 条件
     * @return 结果对象列表
     */
    public static List<ImageDB> query(TableCondition tableCondition){
        return DbTableHelper.query(ImageDB.class,tableCondition);

    }



    /**获取主键字段名
     *
     * @return 主键字段名
     */
    @Override
    public String primaryField() {
        return "mainid";
    }



    /**获取主键的值
     *
     * @return 主键的值
     */
    @Override
    public String primaryValue() {
        return mainid;
    }


    /**保存本对象
     *
     */
    public void save(){
        DbTableHelper.save(this);
    }



    /**删除本对象
     *
     */
    public void remove(){
        DbTableHelper.remove(this);
    }

}
