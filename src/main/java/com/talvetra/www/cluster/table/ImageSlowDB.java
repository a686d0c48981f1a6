/*
 * Has the same shape as ImageDB, an image id with a path, but is kept as its own class and table
 * through DbTableHelper. It declares no constructors, so rows are created empty and filled through
 * the public fields.
 */
package com.talvetra.www.cluster.table;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

public class ImageSlowDB implements DbTable {
    public String img_id ;
    public String path ;
    private String mainid ;

    /**
     * Returns an empty list when there are no rows. Each img_id must be numeric, or
     * Integer.valueOf throws.
     */
    public static List<Integer> queryIds(){
        List<ImageSlowDB> list = query();
        List<Integer> result =new ArrayList<>();
        if (list == null || list.isEmpty()){
            return result;
        }else {
            for (ImageSlowDB db : list){
                result.add(Integer.valueOf(db.img_id));
            }
            return result;
        }

    }
    /**
     * Exact match on the path; if several rows share a path, only the first is returned.
     */
    public static ImageSlowDB queryByPath(final String path){
        List<ImageSlowDB> result = query(new TableCondition() {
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


    /**保存ImageSLowDB对象列表
     *
     * @param list 保存的列表
     */
    public static void save(List<ImageSlowDB> list){

        DbTableHelper.save(list);
    }

    /**删除该表的所有数据
     *
     */
    public static void removeAll(){
        DbTableHelper.remove(ImageSlowDB.class);

    }

    /**删除指定ImageSLowDB对象
     *
     * @param list 删对象列表
     */
    public static void remove(List<ImageSlowDB> list){
        DbTableHelper.remove(list);

    }

    /**查询全部ImageSLowDB对象
     *
     * @return 查询结果对象列表
     */
    public static List<ImageSlowDB> query(){
        return DbTableHelper.query(ImageSlowDB.class);

    }

    /**按条件查询ImageSLowDB对象
     *
     * @param tableCondition 条件
     * @return 结果对象列表
     */
    public static List<ImageSlowDB> query(TableCondition tableCondition){
        return DbTableHelper.query(ImageSlowDB.class,tableCondition);

    }

    /**通过id查询数据库数据返回ImageSlowDB对象
     *
     * @param id
     * @return 查询结果ImageSlowDB对象
     */
    public static ImageSlowDB queryById(final String id){
        // Matches img_id as text, "12" for id 12; returns null when nothing matches.
        List<ImageSlowDB> result = query(new TableCondition() {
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
