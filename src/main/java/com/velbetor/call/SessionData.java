/*
 * Holds a session read from an XML reply: top-level string fields plus a list of SN_INFO entries,
 * each with a current NUMBER_INFO and a list of earlier NUMBER_INFO entries. parseFromXmlData
 * first clears the object, then copies each tag found under the root into its field and leaves
 * absent tags null. clone builds deep copies of the nested lists and entries, while clear and
 * clearEntryData empty nested entries in place before dropping them. The inner classes are
 * non-static, so every SN_INFO and NUMBER_INFO instance belongs to an enclosing SessionData; the
 * new* methods create them from that instance.
 */
package com.velbetor.call;

import java.util.ArrayList;

import velbetor.lib.MyLogger;
import velbetor.lib.XmlData;

public class SessionData {
	/**
	 * One number with its phone, built from a number_curr node or from one number_pre node.
	 */
	public class NUMBER_INFO {
		public String number = null;
		public String phone = null;
		
		public void printData()
		{
			MyLogger.log("number: " + this.number);
			MyLogger.log("phone: " + this.phone);
		}
		
		/**
		 * Copies both string references. A null source field leaves the new object's field at its
		 * default null, so each field ends up equal to the source's.
		 */
		@Override
		public NUMBER_INFO clone() {
			NUMBER_INFO clone = new NUMBER_INFO();
			if (this.number != null) {
				clone.number = this.number;
			}
			if (this.phone != null) {
				clone.phone = this.phone;
			}
			return clone;
		}

		/**
		 * Called by SN_INFO.clear on each held entry, so any other holder of the same object also
		 * sees it emptied.
		 */
		public void clear() {
			number = null;
			phone = null;
		}
	}

	/**
	 * One sn_info node from the XML, plus its current number and earlier numbers.
	 */
	public class  SN_INFO 
	{
		public String sn = null;
		public String guest = null;
		public String initial_number = null;
		/**
		 * Package-private; stays null when the sn_info node had no number_curr child.
		 */
		NUMBER_INFO curr_num = null;
		
		//編號資訊
		ArrayList<NUMBER_INFO> pre_nums = null;
		
		//等待組數
		public String wait_number = null;
		//服務櫃台
		public String service_counter = null;
		
		//預估等待時間
		public String wait_time = null;		
		
		//下一訂號資訊
		public String next_info = null;

		/**
		 * Logs the scalar fields, then the current number and the earlier numbers only when
		 * present; next_info is not logged.
		 */
		public void printData()
		{
			MyLogger.log("sn: " + this.sn);
			MyLogger.log("guest: " + this.guest);
			MyLogger.log("initial_number: " + this.initial_number);
			MyLogger.log("wait_num: " + this.wait_number);
			MyLogger.log("service_counter: " + this.service_counter);
			MyLogger.log("wait_time: " + this.wait_time);
			
			if (this.curr_num != null) {
				MyLogger.log("curr_num:");
				curr_num.printData();
			}
			
			if (this.pre_nums != null && this.pre_nums.size() > 0) {
				MyLogger.log("pre_nums: ");
				for(NUMBER_INFO num : this.pre_nums) {
					num.printData();
				}
			}
		}
		
		/**
		 * newSnInfo runs on the enclosing SessionData, so the copy shares that outer instance.
		 * curr_num and every pre_nums entry are cloned, so edits to the copy's numbers do not
		 * reach the source. An empty pre_nums gives an empty list rather than null, which keeps
		 * the null-versus-empty distinction.
		 */
		@Override
		public SN_INFO clone() {
			SN_INFO clone = newSnInfo();
			if (this.sn != null) {
				clone.sn = this.sn;
			}
			if (this.guest != null) {
				clone.guest = this.guest;
			}
			if (this.initial_number != null) {
				clone.initial_number = this.initial_number;
			}
			if (this.wait_number != null) {
				clone.wait_number = this.wait_number;
			}
			if (this.curr_num != null) {
				clone.curr_num = this.curr_num.clone();
			}
			if (this.service_counter != null) {
				clone.service_counter = this.service_counter;
			}
			if (this.wait_time != null) {
				clone.wait_time = this.wait_time;
			}
			if (this.pre_nums != null) {
				clone.pre_nums = new ArrayList<NUMBER_INFO>();
				if (this.pre_nums.size() > 0) {
					for(NUMBER_INFO num : this.pre_nums) {
						clone.pre_nums.add(num.clone());
					}
				}
			}
			if (this.next_info != null) {
				clone.next_info = this.next_info;
			}
			return clone;
		}
		
		public void update(SN_INFO src)
		{
		}
		
		/**
		 * Each NUMBER_INFO is emptied before its reference is dropped, so those objects read as
		 * null wherever else they are held. Clones keep their data because clone copies the
		 * entries. Null entries in pre_nums are skipped.
		 */
		public void clear() {
			this.sn = null;
			this.guest = null;
			if ( this.curr_num != null ) {
				this.curr_num.clear();
				this.curr_num = null;
			}
			if ( this.pre_nums != null ) {
				if (this.pre_nums.size() > 0 ) {
					for(NUMBER_INFO num : this.pre_nums) {
						if ( num != null )
							num.clear();
					}
				}
				this.pre_nums = null;
			}
			this.wait_number = null;
			this.service_counter = null;
			this.wait_time = null; 
			this.initial_number = null;
			this.next_info = null;
		}
	}
	
	//ID
	public String id = null;
	
	//名字
	public String name = null;

	//Call format
	public String callType = null;
	
	//條碼
	public String barcode = null;
	
	//回應超時
	public String over_number = null;
	
	//十六進位顯示
	public String enable_hex_display = null;
	
	//禁用APP回復初始化
	public String disable_app_restore_initial = null;
	
	//取號資訊
	public  ArrayList<SN_INFO> sn_infos = null;
	
	/**
	 * These factories are needed because an inner class needs an enclosing SessionData to be
	 * created.
	 */
	public SN_INFO newSnInfo() {
		return new SN_INFO();
	}
	
	public NUMBER_INFO newNumberInfo() {
		return new NUMBER_INFO();
	}
	
	public ArrayList<NUMBER_INFO> newPreNums() {
		return new ArrayList<NUMBER_INFO>();
	}
	
	public ArrayList<SN_INFO> newSnInfos() {
		return new ArrayList<SN_INFO>();
	}
	/**
	 * Entries in sn_infos are cleared in place before the list is dropped, so a list or entry kept
	 * elsewhere is emptied too. parseFromXmlData calls this first.
	 */
	public void clear()
	{
		this.id = null;
		this.name = null;
		this.callType = null;
		this.barcode = null;
		this.over_number = null;
		this.enable_hex_display = null;
		this.disable_app_restore_initial = null;
		if ( this.sn_infos != null ) {
			for (SN_INFO info : this.sn_infos) {
				info.clear();
			}
			this.sn_infos = null;
		}
		this.over_number = null;
	}

	/**
	 * Drops only the sn_info entries; id, name and the other top-level fields keep their values.
	 */
	public void clearEntryData()
	{
		if ( this.sn_infos != null ) {
			if ( this.sn_infos.size() > 0 ) {
				for (SN_INFO info : this.sn_infos) {
					info.clear();
				}
			}
			this.sn_infos = null;
		}
	}

	/**
	 * First logs the caller reported by MyLogger.getCallBy. over_number is logged under two
	 * labels, and disable_app_restore_initial is not logged.
	 */
	public void printData()
	{
		MyLogger.log(MyLogger.getCallBy());
		MyLogger.log("======================");
		MyLogger.log("id: " + this.id);
		MyLogger.log("name: " + this.name);
		MyLogger.log("over_num: " + this.over_number);
		MyLogger.log("call_type: " + this.callType);
		MyLogger.log("barcode: " + this.barcode);
		MyLogger.log("over_number: " + this.over_number);
		MyLogger.log("enable_hex_display: " + this.enable_hex_display);
		if (this.sn_infos != null && this.sn_infos.size() > 0 ) {
			for (SN_INFO info : this.sn_infos) {
				info.printData();
			}
		}
		MyLogger.log("======================");
	}
	
	/**
	 * Each SN_INFO copy comes from info.clone(), which calls newSnInfo on the source SessionData.
	 * As a result the copied entries have the original object as their enclosing instance, not the
	 * new one.
	 */
	@Override
	public SessionData clone() {
		SessionData clone = new SessionData();
		if ( this.id != null) {
			clone.id = this.id;
		}
		if ( this.name != null) {
			clone.name = this.name;
		}
		if (this.over_number != null) {
			clone.over_number = this.over_number;
		}
		if ( this.callType != null) {
			clone.callType = this.callType;
		}
		if ( this.barcode != null) {
			clone.barcode = this.barcode;
		}
		if ( this.enable_hex_display != null) {
			clone.enable_hex_display = this.enable_hex_display;
		}
		if ( this.disable_app_restore_initial != null) {
			clone.disable_app_restore_initial = this.disable_app_restore_initial;
		}
		if (this.sn_infos != null) {
			clone.sn_infos = newSnInfos();
			if (this.sn_infos.size() > 0) {
				for (SN_INFO info : this.sn_infos) {
					clone.sn_infos.add(info.clone());
				}
			}
		}
		return clone;
	}
	

	/**
	 * Clearing first makes any tag missing from this XML end up null instead of keeping the
	 * previous value. Each field is read only when haveNodeChildNamed reports the tag under the
	 * root.
	 */
	public void parseFromXmlData(XmlData data)
	{

		//Clean old data
		this.clear();

		//Check for login node
		data.nodeRoot.haveNodeChildNamed("login");
		
	    //Get "id"
		if ( data.nodeRoot.haveNodeChildNamed("id") ) {
			this.id = data.nodeRoot.getDataOfNodeByTag("id");
		}

		//Get "name"
		if ( data.nodeRoot.haveNodeChildNamed("name") ) {
			this.name = data.nodeRoot.getDataOfNodeByTag("name");
		}

		//Get "calltype"
		if ( data.nodeRoot.haveNodeChildNamed("calltype") ) {
			this.callType = data.nodeRoot.getDataOfNodeByTag("calltype");
		}
		
		//over_number
		//Get data of "over_number" tag, if exist.
		if (data.nodeRoot.haveNodeChildNamed("over_number") ) {
			this.over_number = data.nodeRoot.getDataOfNodeByTag("over_number");
		}
		
		//barcode
		//Get data of "barcode" tag, if exist.
		if ( data.nodeRoot.haveNodeChildNamed("barcode") ) {
			this.barcode = data.nodeRoot.getDataOfNodeByTag("barcode");
		}
		
		//enable_hex_display
		if ( data.nodeRoot.haveNodeChildNamed("enable_hex_display") ) {
			this.enable_hex_display = data.nodeRoot.getDataOfNodeByTag("enable_hex_display");
		}  

		//disable_app_restore_initial
		if ( data.nodeRoot.haveNodeChildNamed("disable_app_restore_initial") ) {
			this.disable_app_restore_initial = data.nodeRoot.getDataOfNodeByTag("disable_app_restore_initial");
		} 

		//sn_info
		if ( data.nodeRoot.haveNodeChildNamed("sn_info") ) {
			// The list exists only when at least one sn_info child is present; otherwise sn_infos
			// stays null after clear, so readers must check for null. For example, two sn_info
			// nodes give a list of two entries, in the order getNodeChildrenByTag returns them.
			this.sn_infos = this.newSnInfos();
			ArrayList<XmlData.DataNode> sn_nodes = data.nodeRoot.getNodeChildrenByTag("sn_info");
			
			// Each node yields one SN_INFO, appended even when it has none of the known tags,
			// which leaves every field null. next_info is never read here, so it stays null.
			for (XmlData.DataNode snNode : sn_nodes) {
				//New sn info
				SN_INFO snInfo = new SN_INFO();
				//Get data of "sn" tag
				if ( snNode.haveNodeChildNamed("sn") ) {
					snInfo.sn = snNode.getDataOfNodeByTag("sn");
				}

				//Get data of "wait_number" tag
				if ( snNode.haveNodeChildNamed("wait_number")) {
					snInfo.wait_number = snNode.getDataOfNodeByTag("wait_number");
				}
				
				//Get data of "wait_time" tag
				if (  snNode.haveNodeChildNamed("wait_time")) {
					snInfo.wait_time = snNode.getDataOfNodeByTag("wait_time");
				}
				
				//Get data of "service_counter" tag
				if ( snNode.haveNodeChildNamed("service_counter")) {
					snInfo.service_counter = snNode.getDataOfNodeByTag("service_counter");
				}
				
				//Get data of "guest" tag
				if ( snNode.haveNodeChildNamed("guest") ) {
					snInfo.guest = snNode.getDataOfNodeByTag("guest");
				}
				
				//Get data of "initial_number" tag
				if ( snNode.haveNodeChildNamed("initial_number")) {
					snInfo.initial_number = snNode.getDataOfNodeByTag("initial_number");
				}

				//Get node of "number_curr" tag
				if ( snNode.haveNodeChildNamed("number_curr")) {
					//New number info
					snInfo.curr_num = newNumberInfo();
					//Get data of "number" tag
					if (snNode.getNodeChildByTag("number_curr").haveNodeChildNamed("number") ) {
						// Only the node returned by getNodeChildByTag is read. curr_num is created
						// even when that node has no number or phone, in which case both stay
						// null.
						snInfo.curr_num.number = snNode.getNodeChildByTag("number_curr").getDataOfNodeByTag("number");
					}
					
					//Get data of "phone" tag, if exist
					if ( snNode.getNodeChildByTag("number_curr").haveNodeChildNamed("phone") ) {
						snInfo.curr_num.phone = snNode.getNodeChildByTag("number_curr").getDataOfNodeByTag("phone");
					}

				}
				
				//Get node of "number_pre" tag
				if ( snNode.haveNodeChildNamed("number_pre") ) {
					// Each number_pre child becomes one NUMBER_INFO. For example, three number_pre
					// nodes give pre_nums of size three, each with whichever of number and phone
					// its node held.
					snInfo.pre_nums = newPreNums();
					ArrayList<XmlData.DataNode> preNodes = snNode.getNodeChildrenByTag("number_pre");
					for (XmlData.DataNode preNode: preNodes) {
						//New number info
						NUMBER_INFO preNum = new NUMBER_INFO();
						
						//Get data of "number" tag
						if ( preNode.haveNodeChildNamed("number")) {
							preNum.number = preNode.getDataOfNodeByTag("number");
						}
						
						//Get data of "phone" tag
						if ( preNode.haveNodeChildNamed("phone") ) {
							preNum.phone = preNode.getDataOfNodeByTag("phone");
						}

						//Add preNum to sn
						snInfo.pre_nums.add(preNum);
					}
				}
				
				//Add sn info to session data
				this.sn_infos.add(snInfo);
			}
		}
	}
}
