/*
 * Holds the four directional ratings of a waybill, each in a nested EvaluateInfo, plus the
 * waybill's distribution type and order status. Neither class has setters, so instances can only
 * be filled by writing private fields directly and are read-only afterwards through the getters.
 * Any rating the source lacks stays null, and within a rating every score is a nullable Double.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * The evaluations of one waybill: the load site and the driver rate each other, and so do the
 * unload site and the driver.
 */
public class WaybillEval {
    /**
     * Both strings are kept as received and are not checked against the rating fields.
     */
    private String distributionType;
    private String orderStatusEnum;
    /**
     * The load site's rating of the driver.
     */
    private EvaluateInfo loadLocalAndDriver;
    /**
     * The driver's rating of the load site.
     */
    private EvaluateInfo driverAndLoadLocal;
    /**
     * The unload site's rating of the driver.
     */
    private EvaluateInfo unLoadAndDriver;
    /**
     * The driver's rating of the unload site.
     */
    private EvaluateInfo driverAndUnLoad;

    public String getDistributionType() {
        return distributionType;
    }

    public String getOrderStatusEnum() {
        return orderStatusEnum;
    }

    public EvaluateInfo getLoadLocalAndDriver() {
        return loadLocalAndDriver;
    }

    public EvaluateInfo getDriverAndLoadLocal() {
        return driverAndLoadLocal;
    }

    public EvaluateInfo getUnLoadAndDriver() {
        return unLoadAndDriver;
    }

    public EvaluateInfo getDriverAndUnLoad() {
        return driverAndUnLoad;
    }

    /**
     * One rating: who gave it, the overall score, the item scores (score1-6 for a site's rating of
     * the driver, score11 and score12 for the driver's rating of a site) and the remark.
     */
    public static class EvaluateInfo {
        private String username;
        /**
         * Boxed, so null when the score is absent; formatting or unboxing it unchecked throws.
         */
        private Double combinedScore;
        /**
         * No field says which score set applies to a rating; the score fields that direction does
         * not use are simply left null.
         */
        private Double score1;
        private Double score2;
        private Double score3;
        private Double score4;
        private Double score5;
        private Double score6;
        private Double score11;
        private Double score12;
        private String remark;

        public String getUsername() {
            return username;
        }

        public Double getCombinedScore() {
            return combinedScore;
        }

        public Double getScore1() {
            return score1;
        }

        public Double getScore2() {
            return score2;
        }

        public Double getScore3() {
            return score3;
        }

        public Double getScore4() {
            return score4;
        }

        public Double getScore5() {
            return score5;
        }

        public Double getScore6() {
            return score6;
        }

        public Double getScore11() {
            return score11;
        }

        public Double getScore12() {
            return score12;
        }

        public String getRemark() {
            return remark;
        }
    }
}
