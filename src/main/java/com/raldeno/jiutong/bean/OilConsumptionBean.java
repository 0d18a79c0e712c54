/*
 * Holds oil statistics as a three-level tree of plain values: company-wide totals and counts at
 * the top, a list of per-vehicle records below them, and under each vehicle a list of finer
 * entries that carry a dayOf label. Every level only stores what its setters receive. No method
 * sums child values into a parent, so totals and lists can disagree unless the code that fills
 * them keeps them in step. Reading follows the same path downward, from
 * getVehicleOilStatisticsVO() to each record's getVehicleOilStatisticsList().
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class OilConsumptionBean {

    /**
     * Company-level totals are boxed Doubles, so each one reads as null until its setter is
     * called. They are stored exactly as given and are never derived from the vehicle list below.
     */
    private Double companyOilWastage;
    private Double companySubOli;
    private Double companyMileage;
    private Double companyAddOil;
    private String companyNum;
    private String companyName;
    /**
     * The primitive counts start at 0, so a count that was never set cannot be told apart from a
     * real zero. The Double fields behave differently and read as null when unset.
     */
    private int addOilCount;
    private int subOilCount;
    /**
     * The setter assigns the caller's list reference directly and the getter hands back that same
     * reference. Adding to or clearing the list anywhere is therefore seen by every holder of this
     * bean.
     */
    private List<VehicleOilStatisticsVODTO> vehicleOilStatisticsVO;

    public Double getCompanyOilWastage() {
        return companyOilWastage;
    }

    public void setCompanyOilWastage(Double companyOilWastage) {
        this.companyOilWastage = companyOilWastage;
    }

    public Double getCompanySubOli() {
        return companySubOli;
    }

    public void setCompanySubOli(Double companySubOli) {
        this.companySubOli = companySubOli;
    }

    public Double getCompanyMileage() {
        return companyMileage;
    }

    public void setCompanyMileage(Double companyMileage) {
        this.companyMileage = companyMileage;
    }

    public Double getCompanyAddOil() {
        return companyAddOil;
    }

    public void setCompanyAddOil(Double companyAddOil) {
        this.companyAddOil = companyAddOil;
    }

    public Object getCompanyNum() {
        return companyNum;
    }

    public void setCompanyNum(String companyNum) {
        this.companyNum = companyNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getAddOilCount() {
        return addOilCount;
    }

    public void setAddOilCount(int addOilCount) {
        this.addOilCount = addOilCount;
    }

    public int getSubOilCount() {
        return subOilCount;
    }

    public void setSubOilCount(int subOilCount) {
        this.subOilCount = subOilCount;
    }

    public List<VehicleOilStatisticsVODTO> getVehicleOilStatisticsVO() {
        return vehicleOilStatisticsVO;
    }

    public void setVehicleOilStatisticsVO(List<VehicleOilStatisticsVODTO> vehicleOilStatisticsVO) {
        this.vehicleOilStatisticsVO = vehicleOilStatisticsVO;
    }

    @Override
    public String toString() {
        // Builds one line of field=value pairs, with the two company strings wrapped in single
        // quotes. A null Double prints as the word null, for example companyMileage=null. The
        // vehicle list is rendered by List.toString. VehicleOilStatisticsVODTO declares no
        // toString, so each element falls back to Object's class-name-and-hash form.
        return "OilConsumptionBean{" +
                "companyOilWastage=" + companyOilWastage +
                ", companySubOli=" + companySubOli +
                ", companyMileage=" + companyMileage +
                ", companyAddOil=" + companyAddOil +
                ", companyNum='" + companyNum + '\'' +
                ", companyName='" + companyName + '\'' +
                ", addOilCount=" + addOilCount +
                ", subOilCount=" + subOilCount +
                ", vehicleOilStatisticsVO=" + vehicleOilStatisticsVO +
                '}';
    }

    /**
     * Per-vehicle record nested as a static class, so it can be created without an outer bean: new
     * OilConsumptionBean.VehicleOilStatisticsVODTO(). It repeats company and team identifiers next
     * to the vehicle's own and owns its own list of finer entries.
     */
    public static class VehicleOilStatisticsVODTO {

        /**
         * Null until set, like the other Double fields in this record.
         */
        private Double vehicleMileage;
        private String vehicleNum;
        private String vehicleName;
        /**
         * These company and team values are separate copies of text. Nothing ties them to the
         * outer bean's companyNum or companyName, so a record can name a different company than
         * its parent.
         */
        private String companyNum;
        private String companyName;
        private String teamNum;
        private String teamName;
        /**
         * Each record has its own counts, defaulting to 0. Nothing checks them against the outer
         * bean's counts or against the size of the entry list.
         */
        private int addOilCount;
        private int subOilCount;
        /**
         * The fields with suffixes 1 and 2 come in independent pairs. Setting vehicleAddOil1
         * leaves vehicleAddOil2 null, and no code here combines the two into a single figure.
         */
        private Double vehicleAddOil1;
        private Double vehicleAddOil2;
        private Double vehicleSubOli1;
        private Double vehicleSubOli2;
        private Double vehicleOilWastage1;
        private Double vehicleOilWastage2;
        /**
         * Entry list for this vehicle. Like the outer list, it is stored and returned by reference
         * without a copy.
         */
        private List<VehicleOilStatisticsListDTO> vehicleOilStatisticsList;

        public Double getVehicleMileage() {
            return vehicleMileage;
        }

        public void setVehicleMileage(Double vehicleMileage) {
            this.vehicleMileage = vehicleMileage;
        }

        public String getVehicleNum() {
            return vehicleNum;
        }

        public void setVehicleNum(String vehicleNum) {
            this.vehicleNum = vehicleNum;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

        public String getCompanyNum() {
            return companyNum;
        }

        public void setCompanyNum(String companyNum) {
            this.companyNum = companyNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public void setTeamNum(String teamNum) {
            this.teamNum = teamNum;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getAddOilCount() {
            return addOilCount;
        }

        public void setAddOilCount(int addOilCount) {
            this.addOilCount = addOilCount;
        }

        public int getSubOilCount() {
            return subOilCount;
        }

        public void setSubOilCount(int subOilCount) {
            this.subOilCount = subOilCount;
        }

        /**
         * Returns null, not an empty list, when the setter was never called. Callers that iterate
         * must check for null first.
         */
        public List<VehicleOilStatisticsListDTO> getVehicleOilStatisticsList() {
            return vehicleOilStatisticsList;
        }

        public void setVehicleOilStatisticsList(List<VehicleOilStatisticsListDTO> vehicleOilStatisticsList) {
            this.vehicleOilStatisticsList = vehicleOilStatisticsList;
        }

        public Double getVehicleAddOil1() {
            return vehicleAddOil1;
        }

        public void setVehicleAddOil1(Double vehicleAddOil1) {
            this.vehicleAddOil1 = vehicleAddOil1;
        }

        public Double getVehicleAddOil2() {
            return vehicleAddOil2;
        }

        public void setVehicleAddOil2(Double vehicleAddOil2) {
            this.vehicleAddOil2 = vehicleAddOil2;
        }

        public Double getVehicleSubOli1() {
            return vehicleSubOli1;
        }

        public void setVehicleSubOli1(Double vehicleSubOli1) {
            this.vehicleSubOli1 = vehicleSubOli1;
        }

        public Double getVehicleSubOli2() {
            return vehicleSubOli2;
        }

        public void setVehicleSubOli2(Double vehicleSubOli2) {
            this.vehicleSubOli2 = vehicleSubOli2;
        }

        public Double getVehicleOilWastage1() {
            return vehicleOilWastage1;
        }

        public void setVehicleOilWastage1(Double vehicleOilWastage1) {
            this.vehicleOilWastage1 = vehicleOilWastage1;
        }

        public Double getVehicleOilWastage2() {
            return vehicleOilWastage2;
        }

        public void setVehicleOilWastage2(Double vehicleOilWastage2) {
            this.vehicleOilWastage2 = vehicleOilWastage2;
        }

        /**
         * Innermost entry type, static and nested two levels deep. Outside code creates it as new
         * OilConsumptionBean.VehicleOilStatisticsVODTO.VehicleOilStatisticsListDTO(). Each entry
         * repeats the vehicle, company and team identifiers and adds a dayOf label.
         */
        public static class VehicleOilStatisticsListDTO {

            private String vehicleNum;
            private String vehicleName;
            private String companyNum;
            private String companyName;
            private String teamNum;
            private String teamName;
            /**
             * addOil and subOli sit next to the numbered variants further down. All of them are
             * separate fields, and assigning one never updates another.
             */
            private Double addOil;
            private Double subOli;
            /**
             * The per-entry counts default to 0 and are not summed into the parent record's
             * counts.
             */
            private int addOilCount;
            private int subOilCount;
            private Double mileage;
            /**
             * Three wastage values are kept side by side: oilWastage1, oilWastage2 and oilWastage.
             * None is computed from the others, so oilWastage may be null even when both numbered
             * fields hold numbers.
             */
            private Double oilWastage1;
            private Double oilWastage2;
            private Double oilWastage;
            private Double addOil2;
            private Double addOil1;
            private Double subOli1;
            private Double subOli2;
            /**
             * dayOf is plain text with no parsing or format check, so any string, including null,
             * is accepted and returned unchanged.
             */
            private String dayOf;

            public Double getAddOil() {
                return addOil;
            }

            public void setAddOil(Double addOil) {
                this.addOil = addOil;
            }

            public Double getSubOli() {
                return subOli;
            }

            public void setSubOli(Double subOli) {
                this.subOli = subOli;
            }

            public Double getMileage() {
                return mileage;
            }

            public void setMileage(Double mileage) {
                this.mileage = mileage;
            }

            public Double getOilWastage() {
                return oilWastage;
            }

            public void setOilWastage(Double oilWastage) {
                this.oilWastage = oilWastage;
            }

            /**
             * Hands back the dayOf text exactly as it was stored.
             */
            public String getDayOf() {
                return dayOf;
            }

            public void setDayOf(String dayOf) {
                this.dayOf = dayOf;
            }

            public String getVehicleNum() {
                return vehicleNum;
            }

            public void setVehicleNum(String vehicleNum) {
                this.vehicleNum = vehicleNum;
            }

            public String getVehicleName() {
                return vehicleName;
            }

            public void setVehicleName(String vehicleName) {
                this.vehicleName = vehicleName;
            }

            public String getCompanyNum() {
                return companyNum;
            }

            public void setCompanyNum(String companyNum) {
                this.companyNum = companyNum;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getTeamNum() {
                return teamNum;
            }

            public void setTeamNum(String teamNum) {
                this.teamNum = teamNum;
            }

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public int getAddOilCount() {
                return addOilCount;
            }

            public void setAddOilCount(int addOilCount) {
                this.addOilCount = addOilCount;
            }

            public int getSubOilCount() {
                return subOilCount;
            }

            public void setSubOilCount(int subOilCount) {
                this.subOilCount = subOilCount;
            }
        }
    }
}
