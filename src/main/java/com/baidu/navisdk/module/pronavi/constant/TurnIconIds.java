/*
 * Holds fixed tables of Android drawable resource IDs for the turn icons shown during navigation
 * guidance. The tables are plain int arrays, so any reader picks an icon by array position and
 * there is no lookup logic here. The full table and the basic table begin with the same nine
 * entries, so the same small index gives the same icon in either one. The static block only reads
 * cruise-mode hazard resource IDs into locals and builds no table from them.
 */
package com.baidu.navisdk.module.pronavi.constant;

import com.baidu.navisdk.embed.R;

/**
 * 转向图标资源ID
 *
 */
public class TurnIconIds {

	/**
	 * The table holds 101 entries, indices 0 to 100, and the ID at each position is the icon for
	 * that position. Many IDs repeat, so a position's meaning comes from where it sits, not from
	 * its drawable. For example, indices 0 and 5 both hold turn_back, 17 and 22 both hold
	 * branch_center, 25 to 28 all hold via_1, and 29 and 30 both hold inferry. Inserting or
	 * deleting an entry shifts every later index, so changes should replace values in place or
	 * append at the end. Past tollgate at index 31, the entries have no group comments, and their
	 * order is the only record of their layout.
	 */
	public static final int[] turnIcons = {
			// 掉头
			R.drawable.nsdk_drawable_rg_ic_turn_back,
			// 直行
			R.drawable.nsdk_drawable_rg_ic_turn_front,
			// 右前方
			R.drawable.nsdk_drawable_rg_ic_turn_right_front,
			// 右转
			R.drawable.nsdk_drawable_rg_ic_turn_right,
			// 右后方
			R.drawable.nsdk_drawable_rg_ic_turn_right_back,
			// 掉头
			R.drawable.nsdk_drawable_rg_ic_turn_back,
			// 左后方
			R.drawable.nsdk_drawable_rg_ic_turn_left_back,
			// 左转
			R.drawable.nsdk_drawable_rg_ic_turn_left,
			// 左前方
			R.drawable.nsdk_drawable_rg_ic_turn_left_front,
			// 环岛
			R.drawable.nsdk_drawable_rg_ic_turn_ring,
			// 环岛
			R.drawable.nsdk_drawable_rg_ic_turn_ring_out,
			// 主辅路(左，右)
			R.drawable.nsdk_drawable_rg_ic_turn_left_side,
			R.drawable.nsdk_drawable_rg_ic_turn_right_side,
			// 主辅路左转
			R.drawable.nsdk_drawable_rg_ic_turn_left_side_main,
			// 主辅路直行
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight,
			// 主辅路右转
			R.drawable.nsdk_drawable_rg_ic_turn_right_side_main,
			// 主辅路直行
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight,
			// 普通三岔
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			// 左侧道路入口
			R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic,
			// 右侧道路入口
			R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic,
			// 二岔
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			// 起点
			R.drawable.nsdk_drawable_rg_ic_turn_start,
			// 目的地
			R.drawable.nsdk_drawable_rg_ic_turn_dest,
			// 途经点
			R.drawable.nsdk_drawable_rg_ic_turn_via_1,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1,
			// 轮渡
			R.drawable.nsdk_drawable_rg_ic_turn_inferry,
			R.drawable.nsdk_drawable_rg_ic_turn_inferry,
			// 收费站
			R.drawable.nsdk_drawable_rg_ic_turn_tollgate,
			R.drawable.nsdk_drawable_rg_ic_turn_left_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_right_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_left_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_right_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_left_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_right_side_main,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight,
			R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_back_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_back_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_right,
			// 环岛
			R.drawable.nsdk_drawable_rg_ic_turn_ring_front,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_left,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_leftback,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_leftfront,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_right,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_rightback,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_rightfront,
			R.drawable.nsdk_drawable_rg_ic_turn_ring_turnback,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_back_right,

			R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_lb_notback,

			R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_lf_notl,

			R.drawable.nsdk_drawable_rg_ic_turn_rb_2branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_rb_2branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_rb_notback,

			R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_center,
			R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_left,
			R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_right,
			R.drawable.nsdk_drawable_rg_ic_turn_rf_notr,
			R.drawable.nsdk_drawable_rg_ic_turn_near_right_front,
	};

	/**
	 * This is a nine-entry table, indices 0 to 8, whose values match turnIcons[0] through
	 * turnIcons[8] one for one. For example, index 3 gives turn_right in both tables, and indices
	 * 0 and 5 both give turn_back here as they do there. Changing an entry in either table without
	 * changing the other would make the same index show different icons. An index of 9 or more is
	 * valid only in turnIcons, because reading it here throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] basicTurnIcons = {
			// 掉头
			R.drawable.nsdk_drawable_rg_ic_turn_back,
			// 直行
			R.drawable.nsdk_drawable_rg_ic_turn_front,
			// 右前方
			R.drawable.nsdk_drawable_rg_ic_turn_right_front,
			// 右转
			R.drawable.nsdk_drawable_rg_ic_turn_right,
			// 右后方
			R.drawable.nsdk_drawable_rg_ic_turn_right_back,
			// 掉头
			R.drawable.nsdk_drawable_rg_ic_turn_back,
			// 左后方
			R.drawable.nsdk_drawable_rg_ic_turn_left_back,
			// 左转
			R.drawable.nsdk_drawable_rg_ic_turn_left,
			// 左前方
			R.drawable.nsdk_drawable_rg_ic_turn_left_front,
	};

	// 仅读取巡航图标资源ID，结果未被使用
	static {
		// Each line copies one R.drawable ID into a local. The numeric suffixes only keep local
		// names distinct when the same resource is read more than once. For example, joint_right
		// is read here and again into joint_right1, joint_right2 and joint_right3.
		int nsdk_drawable_rg_cruise_joint_right = R.drawable.nsdk_drawable_rg_cruise_joint_right;
		int nsdk_drawable_rg_cruise_tunnel = R.drawable.nsdk_drawable_rg_cruise_tunnel;
		int nsdk_drawable_rg_cruise_bridge = R.drawable.nsdk_drawable_rg_cruise_bridge;
		int nsdk_drawable_rg_cruise_railway_managed = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
		int nsdk_drawable_rg_cruise_blindbend_left = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
		int nsdk_drawable_rg_cruise_blindslope = R.drawable.nsdk_drawable_rg_cruise_blindslope;
		int nsdk_drawable_rg_cruise_rockfall_left = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
		int nsdk_drawable_rg_cruise_accident = R.drawable.nsdk_drawable_rg_cruise_accident;
		// The two camera IDs read on these two lines are read again on the next two lines under
		// names ending in 1. Those reads produce the same values as the first pair.
		int nsdk_drawable_rg_cruise_limitcamera = R.drawable.nsdk_drawable_rg_cruise_limitcamera;
		int nsdk_drawable_rg_cruise_peccanrycamera = R.drawable.nsdk_drawable_rg_cruise_peccanrycamera;
		int nsdk_drawable_rg_cruise_peccanrycamera1 = R.drawable.nsdk_drawable_rg_cruise_peccanrycamera;
		int nsdk_drawable_rg_cruise_limitcamera1 = R.drawable.nsdk_drawable_rg_cruise_limitcamera;
		int nsdk_drawable_rg_cruise_children = R.drawable.nsdk_drawable_rg_cruise_children;
		int nsdk_drawable_rg_cruise_uneven = R.drawable.nsdk_drawable_rg_cruise_uneven;
		int nsdk_drawable_rg_cruise_narrow_both = R.drawable.nsdk_drawable_rg_cruise_narrow_both;
		int nsdk_drawable_rg_cruise_viliage = R.drawable.nsdk_drawable_rg_cruise_viliage;
		int nsdk_drawable_rg_cruise_slip = R.drawable.nsdk_drawable_rg_cruise_slip;
		int nsdk_drawable_rg_cruise_overtakeforbidden = R.drawable.nsdk_drawable_rg_cruise_overtakeforbidden;
		int nsdk_drawable_rg_cruise_honk = R.drawable.nsdk_drawable_rg_cruise_honk;
		int nsdk_drawable_rg_cruise_hillsidedangerous = R.drawable.nsdk_drawable_rg_cruise_hillsidedangerous;
		int nsdk_drawable_rg_cruise_narrowbridge = R.drawable.nsdk_drawable_rg_cruise_narrowbridge;
		int nsdk_drawable_rg_cruise_crosswind = R.drawable.nsdk_drawable_rg_cruise_crosswind;
		int nsdk_drawable_rg_cruise_underwater = R.drawable.nsdk_drawable_rg_cruise_underwater;
		int nsdk_drawable_rg_cruise_lowspeed = R.drawable.nsdk_drawable_rg_cruise_lowspeed;
		int nsdk_drawable_rg_cruise_zippass = R.drawable.nsdk_drawable_rg_cruise_zippass;
		// From here on, the reads come in groups for joint, blindbend, narrow, blindslope,
		// rockfall and railway. Each group mixes its side or direction variants with extra reads
		// of the base resource already taken above. For example, narrow_both1 and narrow_both2
		// surround narrow_left and narrow_right.
		int nsdk_drawable_rg_cruise_joint_right1 = R.drawable.nsdk_drawable_rg_cruise_joint_right;
		int nsdk_drawable_rg_cruise_joint_left = R.drawable.nsdk_drawable_rg_cruise_joint_left;
		int nsdk_drawable_rg_cruise_joint_right2 = R.drawable.nsdk_drawable_rg_cruise_joint_right;
		int nsdk_drawable_rg_cruise_joint_right3 = R.drawable.nsdk_drawable_rg_cruise_joint_right;
		int nsdk_drawable_rg_cruise_blindbend_left1 = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
		int nsdk_drawable_rg_cruise_blindbend_left2 = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
		int nsdk_drawable_rg_cruise_blindbend_right = R.drawable.nsdk_drawable_rg_cruise_blindbend_right;
		int nsdk_drawable_rg_cruise_blindbend_reverse = R.drawable.nsdk_drawable_rg_cruise_blindbend_reverse;
		int nsdk_drawable_rg_cruise_blindbend_continuous = R.drawable.nsdk_drawable_rg_cruise_blindbend_continuous;
		int nsdk_drawable_rg_cruise_narrow_both1 = R.drawable.nsdk_drawable_rg_cruise_narrow_both;
		int nsdk_drawable_rg_cruise_narrow_left = R.drawable.nsdk_drawable_rg_cruise_narrow_left;
		int nsdk_drawable_rg_cruise_narrow_right = R.drawable.nsdk_drawable_rg_cruise_narrow_right;
		int nsdk_drawable_rg_cruise_narrow_both2 = R.drawable.nsdk_drawable_rg_cruise_narrow_both;
		int nsdk_drawable_rg_cruise_blindslope1 = R.drawable.nsdk_drawable_rg_cruise_blindslope;
		// Blindslope is read as plain, up, down and plain again. This is the only group here that
		// varies by up and down instead of left and right.
		int nsdk_drawable_rg_cruise_blindslope_up = R.drawable.nsdk_drawable_rg_cruise_blindslope_up;
		int nsdk_drawable_rg_cruise_blindslope_down = R.drawable.nsdk_drawable_rg_cruise_blindslope_down;
		int nsdk_drawable_rg_cruise_blindslope2 = R.drawable.nsdk_drawable_rg_cruise_blindslope;
		int nsdk_drawable_rg_cruise_rockfall_left1 = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
		int nsdk_drawable_rg_cruise_rockfall_left2 = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
		int nsdk_drawable_rg_cruise_rockfall_right = R.drawable.nsdk_drawable_rg_cruise_rockfall_right;
		int nsdk_drawable_rg_cruise_railway_managed1 = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
		int nsdk_drawable_rg_cruise_railway_managed2 = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
		int nsdk_drawable_rg_cruise_railway_unmanaged = R.drawable.nsdk_drawable_rg_cruise_railway_unmanaged;
	}

}
