/*
 * Data holder for a message payload: four string fields plus a nested bean that carries an order
 * id and an open-class id. The accessors are plain. toString prints every field, including the
 * nested bean, for logging or debugging.
 */
package com.app.wyyj.bean;

public class MessageBeans {
    /**
     * All four top-level message fields are strings, and nothing here constrains their content.
     */
    private String system_message;
    private String order_center;
    private String leave_message;
    private String order_detail;
    /**
     * Nested object, null when absent; its two ids live in the static inner class below.
     */
    private OpenClassLeaveMessageBean open_class_leave_message;

    public String getSystem_message() {
        return system_message;
    }

    public void setSystem_message(String system_message) {
        this.system_message = system_message;
    }

    public String getOrder_center() {
        return order_center;
    }

    public void setOrder_center(String order_center) {
        this.order_center = order_center;
    }

    public String getLeave_message() {
        return leave_message;
    }

    public void setLeave_message(String leave_message) {
        this.leave_message = leave_message;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public OpenClassLeaveMessageBean getOpen_class_leave_message() {
        return open_class_leave_message;
    }

    public void setOpen_class_leave_message(OpenClassLeaveMessageBean open_class_leave_message) {
        this.open_class_leave_message = open_class_leave_message;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations, with system_message
        // fourth. The nested bean defines no toString, so it prints in the default Object form
        // (class name and hash), or as null.
        return "MessageBeans{" +
                "order_center='" + order_center + '\'' +
                ", leave_message='" + leave_message + '\'' +
                ", order_detail='" + order_detail + '\'' +
                ", system_message='" + system_message + '\'' +
                ", open_class_leave_message=" + open_class_leave_message +
                '}';
    }

    /**
     * Static, so it can be created without an outer MessageBeans instance; it holds the order id
     * and the open-class id as strings.
     */
    public static class OpenClassLeaveMessageBean {
        private String order_id;
        private String ocs_id;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOcs_id() {
            return ocs_id;
        }

        public void setOcs_id(String ocs_id) {
            this.ocs_id = ocs_id;
        }
    }
}
