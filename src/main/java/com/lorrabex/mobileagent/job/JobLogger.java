/*
 * Contract for a per-run job log: the level methods i, e, d and w record any values, and close
 * ends the record with an EndStatus whose number is what gets stored.
 */
package com.lorrabex.mobileagent.job;

public interface JobLogger {

    /**
     * 关闭当前使用记录（以保存）
     * @param status 状态
     * @return 如果已经关闭了则返回false
     */
    Boolean close(EndStatus status);

    /**
     * info
     * @param contents 消息
     */
    void i(Object... contents);

    /**
     * error
     * @param contents 消息
     */
    void e(Object... contents);

    /**
     * debug
     * @param contents 消息
     */
    void d(Object... contents);

    /**
     * warn
     * @param contents 消息
     */
    void w(Object... contents);


    /**
     * 结束状态
     */
    enum EndStatus {
        /**
         * These numbers are stored as the record's endStatus; BaseJobRecoder uses -1 while a
         * record is still open.
         */
        SUCCESS(0),
        ERROR(1),
        STOPPED(2),
        TIMEOUT(3);
        private final int value;

        EndStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
