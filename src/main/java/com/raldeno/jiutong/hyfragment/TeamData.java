/*
 * Holds one team's statistic as deserialized from JSON, with count kept as the text the server
 * sent.
 */
package com.raldeno.jiutong.hyfragment;

/**
 * 车队统计（超速/疲劳次数或里程）：count 为文本，直接显示并可按数字解析
 */
public class TeamData {

    private String team_num;
    private String team_name;
    /**
     * Kept as a string and never defaulted; callers must handle null or non-numeric text before
     * parsing it.
     */
    private String count;

    public String getTeam_num() {
        return team_num;
    }

    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
