package com.zalrino.sunnytask.info;

/**
 * 教材版本与单元信息. Callers only hold it as a type and read its editions.
 */
public class AllUnitInfo {

    /** 教材版本 */
    public static class EditionInfo {
        private int EditionID;
        private String EditionName;

        public int getEditionID() {
            return EditionID;
        }

        public String getEditionName() {
            return EditionName;
        }
    }
}
