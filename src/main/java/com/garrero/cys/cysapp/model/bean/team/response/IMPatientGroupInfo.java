/*
 * Response bean that reads one patient IM group from the JSON key result into the nested
 * ImGroupInfo. The nested class keeps ids, state and type codes, a name, a free-form property map,
 * a message count, a last check-in time and a member list. Its getters and setters keep the
 * fields' snake_case names, so Jackson maps them to JSON keys of the same form, such as
 * initiator_id.
 */
package com.garrero.cys.cysapp.model.bean.team.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者IM群组信息封装
 */
public class IMPatientGroupInfo extends ResponseBean{

	/**
	 * Stays null when the response has no result object.
	 */
	@JsonProperty("result")
	private ImGroupInfo imGroupInfo;

	public ImGroupInfo getImGroupInfo() {
		return imGroupInfo;
	}

	public void setImGroupInfo(ImGroupInfo imGroupInfo) {
		this.imGroupInfo = imGroupInfo;
	}

	@Override
	public String toString() {
		return "IMPatientGroupInfo{" +
				"imGroupInfo=" + imGroupInfo +
				'}';
	}

	/**
	 * Static nested class, so Jackson can build it without an enclosing IMPatientGroupInfo
	 * instance.
	 */
	public static class ImGroupInfo{
		private String id;
		private int state;
		private int type;
		private String name;
		/**
		 * Keeps the properties object as names mapped to values of any JSON type; it starts empty,
		 * so it is null only if setProperties is handed null.
		 */
		private Map<String,Object> properties  = new HashMap<>();
		private String initiator_id;
		private String target_id;
		/**
		 * A primitive, so a missing msg_count reads as 0; state, type and last_checkin_time
		 * likewise default to 0.
		 */
		private int msg_count;
		private String id_to_be_notified;
		private long last_checkin_time;
		/**
		 * Left null when the JSON has no members, unlike properties, which defaults to an empty
		 * map.
		 */
		private List<String> members;

		public Map<String, Object> getProperties() {
			return properties;
		}

		public void setProperties(Map<String, Object> properties) {
			this.properties = properties;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setInitiator_id(String initiator_id) {
			this.initiator_id = initiator_id;
		}

		public void setTarget_id(String target_id) {
			this.target_id = target_id;
		}

		public void setMsg_count(int msg_count) {
			this.msg_count = msg_count;
		}

		public void setId_to_be_notified(String id_to_be_notified) {
			this.id_to_be_notified = id_to_be_notified;
		}

		public void setLast_checkin_time(long last_checkin_time) {
			this.last_checkin_time = last_checkin_time;
		}

		public void setMembers(List<String> members) {
			this.members = members;
		}

		public String getId() {
			return id;
		}

		public int getState() {
			return state;
		}

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getInitiator_id() {
			return initiator_id;
		}

		public String getTarget_id() {
			return target_id;
		}

		public int getMsg_count() {
			return msg_count;
		}

		public String getId_to_be_notified() {
			return id_to_be_notified;
		}

		public long getLast_checkin_time() {
			return last_checkin_time;
		}

		public List<String> getMembers() {
			return members;
		}

		/**
		 * Prints every field, including the whole property map and member list.
		 */
		@Override
		public String toString() {
			return "ImGroupInfo{" +
					"id='" + id + '\'' +
					", state=" + state +
					", type=" + type +
					", name='" + name + '\'' +
					", properties=" + properties +
					", initiator_id='" + initiator_id + '\'' +
					", target_id='" + target_id + '\'' +
					", msg_count=" + msg_count +
					", id_to_be_notified='" + id_to_be_notified + '\'' +
					", last_checkin_time=" + last_checkin_time +
					", members=" + members +
					'}';
		}
	}
}
