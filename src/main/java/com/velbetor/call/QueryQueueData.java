/*
 * Holds a queue query result: a name, a call type and a list of entries, each holding string
 * fields for one ticket. newEntries and newEntry return an empty list and a blank entry; because
 * the entry class is not static, an entry needs an outer instance. clear nulls every field and,
 * when a list exists, clears each entry first.
 */
package com.velbetor.call;

import java.util.ArrayList;

public class QueryQueueData {
    public  String name = null;
    public  String callType =null;
    public ArrayList<_ENTRY> _entries=null;

    public ArrayList<_ENTRY> newEntries() {
    	ArrayList<_ENTRY> r=new ArrayList<_ENTRY>();
    	return r;
    }
    public _ENTRY newEntry() {
    	return new _ENTRY();
    }
    
    public void clear() {
    	name = null;
        callType = null;
        if (_entries!=null) {
	        for (_ENTRY ent: _entries) {
	        	ent.clear();
	        }
	        _entries=null;
        }
    }

    public class _ENTRY {
    	public String guest = null;
        public String number= null;
        public String ticket_time= null;
        public String phone= null;
        public String called_time= null;
        public String waited_time= null;
        public String comment_info = null;
    	public void clear() {
    		guest = null;
    		number= null;
    		ticket_time= null;
    		phone= null;
    		called_time= null;
    		waited_time= null;
    		comment_info = null;
    	}
    }
}
