/*
 * Adds no fields or logic to RootData, so a team node behaves exactly like one.
 */
package com.raldeno.jiutong.bean;

/**
 * 车队：全部车辆接口返回的 RootData.vehicleteams 中的一项。
 * 车队与 RootData 是同一棵树上的同一种节点（id、name、pId、各项计数、vehicles、vehicleteams），
 * 字段不再重复一份，直接沿用 RootData。
 */
public class VehicleTeam extends RootData {

    public VehicleTeam() {
    }
}
