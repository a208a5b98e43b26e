/*
 * Holds one parsed order list reply: the ResponseBean fields plus a list of orders. Each order
 * carries its ids, type and status codes, and amount, and three nested parts for audit data, the
 * patient and extra order details. Every class is a plain mutable holder whose setters store
 * values as given, with no checks or conversion. Unset object fields read back as null and unset
 * numbers as 0, so a reader cannot tell a missing status or amount from a real zero.
 */
package com.garrero.cys.cysapp.model.bean.order.response;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.List;

public class OrderListResult extends ResponseBean {
    /**
     * Null until setResult is called; callers must handle both a null list and an empty list.
     */
    private List<ResultEntity> result;

    /**
     * Keeps the caller's own list object, not a copy, so later edits to that list show up through
     * getResult.
     */
    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One order. The ids are strings with no format enforced, and patient_id sits beside the
     * nested patient object; nothing here keeps the two in step.
     */
    public static class ResultEntity {
        /**
         * Null until set, like the other nested objects below.
         */
        private AuditableEntity auditable;
        private String id;
        private PatientEntity patient;
        private String patient_id;
        private PropertiesEntity properties;
        private String provider_id;
        private String service_id;
        /**
         * service_type and status are raw integer codes; this class gives no meaning to their
         * values and accepts any int.
         */
        private int service_type;
        private int status;
        /**
         * Stored as a double exactly as received; no rounding or currency scale is applied here.
         */
        private double total_amount;

        /**
         * Each setter below overwrites its field without validation, so null, empty or negative
         * values pass through unchanged.
         */
        public void setAuditable(AuditableEntity auditable) {
            this.auditable = auditable;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPatient(PatientEntity patient) {
            this.patient = patient;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }

        public void setProperties(PropertiesEntity properties) {
            this.properties = properties;
        }

        public void setProvider_id(String provider_id) {
            this.provider_id = provider_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public void setService_type(int service_type) {
            this.service_type = service_type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        /**
         * Getters return the stored values directly; object getters may return null, and int and
         * double getters return 0 when never set.
         */
        public AuditableEntity getAuditable() {
            return auditable;
        }

        public String getId() {
            return id;
        }

        public PatientEntity getPatient() {
            return patient;
        }

        public String getPatient_id() {
            return patient_id;
        }

        public PropertiesEntity getProperties() {
            return properties;
        }

        public String getProvider_id() {
            return provider_id;
        }

        public String getService_id() {
            return service_id;
        }

        public int getService_type() {
            return service_type;
        }

        public int getStatus() {
            return status;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        /**
         * Has the same four text fields as Auditable but declares them separately, so it is
         * neither an Auditable nor a BaseEntity and does not get Serializable through that chain.
         */
        public static class AuditableEntity {
            private String created_by;
            /**
             * Dates stay as text, so any comparison or parsing depends on the format the server
             * sent.
             */
            private String date_created;
            private String date_updated;
            private String updated_by;

            public void setCreated_by(String created_by) {
                this.created_by = created_by;
            }

            public void setDate_created(String date_created) {
                this.date_created = date_created;
            }

            public void setDate_updated(String date_updated) {
                this.date_updated = date_updated;
            }

            public void setUpdated_by(String updated_by) {
                this.updated_by = updated_by;
            }

            public String getCreated_by() {
                return created_by;
            }

            public String getDate_created() {
                return date_created;
            }

            public String getDate_updated() {
                return date_updated;
            }

            public String getUpdated_by() {
                return updated_by;
            }
        }

        /**
         * The patient attached to an order. age and gender are ints, so an absent value reads as
         * 0, and the gender codes are not interpreted here.
         */
        public static class PatientEntity {
            private int age;
            private int gender;
            private String id;
            /**
             * msisdn and phoneNumber are separate fields; setting one leaves the other untouched.
             */
            private String msisdn;
            private String name;
            private String phoneNumber;
            /**
             * relationToMe is free text, not an enumerated value.
             */
            private String relationToMe;

            public void setAge(int age) {
                this.age = age;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMsisdn(String msisdn) {
                this.msisdn = msisdn;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public void setRelationToMe(String relationToMe) {
                this.relationToMe = relationToMe;
            }

            public int getAge() {
                return age;
            }

            public int getGender() {
                return gender;
            }

            public String getId() {
                return id;
            }

            public String getMsisdn() {
                return msisdn;
            }

            public String getName() {
                return name;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public String getRelationToMe() {
                return relationToMe;
            }
        }

        /**
         * Extra order details, all kept as strings, including provider_age. Any numeric use needs
         * parsing by the caller, which must handle empty or non-numeric text.
         */
        public static class PropertiesEntity {
            /**
             * The four doctor_ fields and four provider_ fields are independent; nothing here
             * keeps them consistent with ResultEntity.provider_id.
             */
            private String doctor_hospital;
            private String doctor_icon;
            private String doctor_name;
            private String doctor_title;
            /**
             * effective_patient_id is a separate string from both patient_id and patient.id; which
             * one applies is decided outside this class.
             */
            private String effective_patient_id;
            private String provider_age;
            private String provider_gender;
            private String provider_name;
            private String provider_phone;
            private String random_code;
            private String sick_desc;
            /**
             * sick_images is one string, not a list; splitting it into several images is left to
             * the reader.
             */
            private String sick_images;

            /**
             * Setters store text as given, so both null and empty strings are possible after
             * binding.
             */
            public void setDoctor_hospital(String doctor_hospital) {
                this.doctor_hospital = doctor_hospital;
            }

            public void setDoctor_icon(String doctor_icon) {
                this.doctor_icon = doctor_icon;
            }

            public void setDoctor_name(String doctor_name) {
                this.doctor_name = doctor_name;
            }

            public void setDoctor_title(String doctor_title) {
                this.doctor_title = doctor_title;
            }

            public void setEffective_patient_id(String effective_patient_id) {
                this.effective_patient_id = effective_patient_id;
            }

            public void setProvider_age(String provider_age) {
                this.provider_age = provider_age;
            }

            public void setProvider_gender(String provider_gender) {
                this.provider_gender = provider_gender;
            }

            public void setProvider_name(String provider_name) {
                this.provider_name = provider_name;
            }

            public void setProvider_phone(String provider_phone) {
                this.provider_phone = provider_phone;
            }

            public void setRandom_code(String random_code) {
                this.random_code = random_code;
            }

            public void setSick_desc(String sick_desc) {
                this.sick_desc = sick_desc;
            }

            public void setSick_images(String sick_images) {
                this.sick_images = sick_images;
            }

            public String getDoctor_hospital() {
                return doctor_hospital;
            }

            public String getDoctor_icon() {
                return doctor_icon;
            }

            public String getDoctor_name() {
                return doctor_name;
            }

            public String getDoctor_title() {
                return doctor_title;
            }

            public String getEffective_patient_id() {
                return effective_patient_id;
            }

            public String getProvider_age() {
                return provider_age;
            }

            public String getProvider_gender() {
                return provider_gender;
            }

            public String getProvider_name() {
                return provider_name;
            }

            public String getProvider_phone() {
                return provider_phone;
            }

            public String getRandom_code() {
                return random_code;
            }

            public String getSick_desc() {
                return sick_desc;
            }

            public String getSick_images() {
                return sick_images;
            }
        }
    }
}
