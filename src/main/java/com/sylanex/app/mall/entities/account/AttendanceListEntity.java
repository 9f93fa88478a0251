/*
 * Attendance summary with separate totals for attending, missing and undetermined replies, plus
 * the reply rows; nothing here derives those counts from Items.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceListEntity implements Serializable {
    public int TotalCount;
    public int AttendsCount;
    public int MissCount;
    public int UndeterminedCount;
    public List<AttendanceItemEntity> Items;
}
