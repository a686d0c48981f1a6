/*
 * Stores one record per cluster per scan: the scan number, the time and a snapshot string. The
 * static helpers pass through to DbTableHelper, and ClusterDB.remove deletes a cluster's records
 * for the current scan through remove(scanNum, clusterId).
 */
package com.talvetra.www.cluster.table;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * Rows are keyed by mainid, which is never assigned in this class.
 */
public class ClusterRecordDB  implements  DbTable{

    public int scanNum;//第几次扫描
    public String clusterId;//cluster的ID
    public long scanTime;//扫描时间
    public String snapShoot;//映射的快照图片
    private String mainid ;

    public ClusterRecordDB() {
    }

    /**
     * Takes clusterId first and then scanNum, which is not the order the fields are declared in.
     */
    public ClusterRecordDB(String clusterId, int scanNum, long scanTime, String snapShoot) {
        this.clusterId = clusterId;
        this.scanNum = scanNum;
        this.scanTime = scanTime;
        this.snapShoot = snapShoot;
    }


    /**保存ClusterRecordDB对象列表
     *
     * @param list 保存的列表
     */
    public static void save(List<ClusterRecordDB> list){

        DbTableHelper.save(list);
    }

    /**删除该表的所有数据
     *
     */
    public static void removeAll(){
        DbTableHelper.remove(ClusterRecordDB.class);

    }

    /**删除指定ClusterRecordDB对象
     *
     * @param list 删对象列表
     */
    public static void remove(List<ClusterRecordDB> list){
        DbTableHelper.remove(list);

    }

    /**查询全部ClusterRecordDB对象
     *
     * @return 查询结果对象列表
     */
    public static List<ClusterRecordDB> query(){
        return DbTableHelper.query(ClusterRecordDB.class);

    }

    /**按条件查询ClusterRecordDB对象
     *
     * @param tableCondition 条件
     * @return 结果对象列表
     */
    public static List<ClusterRecordDB> query(TableCondition tableCondition){
        return DbTableHelper.query(ClusterRecordDB.class,tableCondition);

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

    /**通过第几次扫描和cluster的ID删除对应数据
     *
     * @param scanNum 第几次扫描
     * @param clusterId cluster的ID
     */
    public static void remove(final int scanNum,final String clusterId){

        // Queries the rows matching both scan number and cluster id, then deletes that list. When
        // nothing matches, an empty list is passed to remove.
        remove(query(new TableCondition() {
            @Override
            public String[] fields() {
                // Both conditions must hold. scanNum is turned into text, so 3 is compared as "3".
                return new String[]{"scanNum=","clusterId="};
            }

            @Override
            public String[] values() {
                return new String[]{String.valueOf(scanNum),clusterId};
            }
        }));


    }

    /**通过第几次扫描和cluster的ID查询该对象数据
     *
     * @param scanNum 第几次扫描
     * @param clusterId cluster的ID
     * @return 查询结果 ClusterRecordDB对象
     */
    public static ClusterRecordDB query(final int scanNum,final String clusterId){
        List<ClusterRecordDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"scanNum=","clusterId="};
            }

            @Override
            public String[] values() {
                return new String[]{String.valueOf(scanNum),clusterId};
            }
        });
        // Returns null when nothing matches and the first row when several do.
        if (list.size() == 0){
            return null ;
        }else {
            return list.get(0);
        }
    }
}
