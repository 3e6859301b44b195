/*
 * Collects dictionary attribute sets, each held as a Properties object, in the order they are
 * added, and renders all of them as text lines of the form key=value.
 */
package com.pb.spectrum.globalgeocode.remote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Utility object to hold dictionary attributes info
 *
 */
public class DictionaryInfo {
	
	private List<Properties> dictionaryList = new ArrayList<Properties>();
	
	
	/**
	 * 
	 * @param dictionaryInfo - dictionary attributes
	 */
	public void addDictionaryInfo(Properties dictionaryInfo){
          dictionaryList.add(dictionaryInfo);
	}

	/**
	 * Returns the backing list itself rather than a copy, so changes a caller makes to it alter
	 * what toString prints.
	 */
	public List<Properties> getDictionaryList() {
		return dictionaryList;
	}
	
	@Override
	public String toString(){
		StringBuffer str = new StringBuffer();
		Iterator<Properties> iterator = dictionaryList.iterator();
		
		while (iterator.hasNext()) {
			Properties dictionaryProp = iterator.next();
			Iterator<Map.Entry<Object,Object>> entryIterator = dictionaryProp.entrySet().iterator();
			while (entryIterator.hasNext()){
				Map.Entry<Object,Object> entry = entryIterator.next();
				// Each entry becomes one line ending in the platform line separator; nothing marks
				// where one dictionary ends and the next begins, and entry order follows each
				// Properties entry set.
				str.append(entry.getKey() + "=" + entry.getValue()).append(System.getProperty("line.separator")); 	
			}
		}
		return str.toString();
	}

}
