/*
 * Mirrors up to a fixed number of records from one RMS record store into parallel arrays of record
 * ids, names and, when not lazy, full entries. Each record is stored as a UTF name followed by the
 * entry's raw bytes. add and update each open the store, write one record, re-read every record
 * through readRecords so the arrays match the store, then close it. In lazy mode only names are
 * kept, and get reopens the store to decode the payload on demand. Indexes run from 0 to count-1
 * and follow enumeration order, not record ids.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Caches the records of an RMS record store.
 */
public final class RecordStoreCache{
	public String storeName;
	private int capacity = 5;
	/**
	 * When true, entries stays null and payloads are read from the store on each get.
	 */
	private boolean lazy;
	
	public int[] recordIds;
	public String[] names;
	public RecordEntry[] entries;
	
	/**
	 * Number of valid slots in the parallel arrays; readRecords resets it and counts it back up.
	 */
	public int count;

	/**
	 * Public construction is always lazy; the store is created if absent and read once right away.
	 */
	public RecordStoreCache(String storeName, int capacity){
		this(storeName, capacity, true);
	}

	private RecordStoreCache(String storeName, int capacity, boolean lazy){
		this.storeName=storeName;
		this.capacity=capacity;
		this.recordIds = 
			new int[this.capacity];
		this.names=new String[capacity];
		this.count=0;
		this.lazy=lazy;
		if(!lazy){
			this.entries=new RecordEntry[capacity];
		}
		reload();
	}

	public final boolean add(RecordEntry re){
		// Refuses when the arrays are full, since readRecords could not list another record.
		if(this.count>=this.recordIds.length)return false;
		boolean rv=true;
		RecordStore rs=null;
		try{
			rs=RecordStore.openRecordStore(this.storeName, true);
			int freeSpace=rs.getSizeAvailable();
			ByteArrayOutputStream baos=
				new ByteArrayOutputStream();
			DataOutputStream dos=
				new DataOutputStream(baos);
			dos.writeUTF(re.name);
			re.writeTo(dos);
			dos.close();
			byte[] tmpArr=baos.toByteArray();
			// Writes only when the serialized record is strictly smaller than the space the store
			// reports free; an equal size also returns false.
			if(freeSpace<=tmpArr.length){
				rv=false;
			}else{
				rs.addRecord(tmpArr, 0, tmpArr.length);
				// Re-enumerates the store so the arrays include the new record.
				readRecords(rs);
			}
		}catch(Exception e){
			e.printStackTrace();
			rv=false;
		}finally{
			if(rs!=null)try{rs.closeRecordStore();}catch(RecordStoreException e){}
		}
		return rv;
	}

	public final boolean update(int index, RecordEntry re){
		if(index<0||index>=this.count)return false;
		boolean rv=true;
		RecordStore rs=null;
		try{
			rs=RecordStore.openRecordStore(this.storeName, true);
			int freeSpace=rs.getSizeAvailable();
			ByteArrayOutputStream baos=
				new ByteArrayOutputStream();
			DataOutputStream dos=
				new DataOutputStream(baos);
			dos.writeUTF(re.name);
			re.writeTo(dos);
			dos.close();
			byte[] tmpArr=baos.toByteArray();
			if(freeSpace<=tmpArr.length){
				rv=false;
			}else{
				// index is mapped to an RMS record id through recordIds, which readRecords filled.
				rs.setRecord(
					this.recordIds[index], tmpArr, 0, tmpArr.length);
				readRecords(rs);
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if(rs!=null)try{rs.closeRecordStore();}catch(RecordStoreException e){}
		}
		return rv;
	}

	public final String getName(int index){
		if(index>=0&&index<count)return this.names[index];
		return null;
	}

	/**
	 * Returns null for an out-of-range index, and in lazy mode also when reading or decoding the
	 * record fails.
	 */
	public final RecordEntry get(int index){
		if(index>=0&&index<count){
			if(!this.lazy){
				return this.entries[index];
			}else{
				RecordEntry rv=null;
				RecordStore rs=null;
				try{
					rs=RecordStore.openRecordStore(this.storeName, true);
					byte[] recordBytes=rs.getRecord(this.recordIds[index]);
					DataInputStream dis=
						new DataInputStream(new ByteArrayInputStream(recordBytes));
					// skip the stored name
					dis.readUTF();
					rv=new RecordEntry(this.names[index], dis);
					dis.close();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(rs!=null)
						try{
							rs.closeRecordStore();
						}catch(RecordStoreException e){
							e.printStackTrace();
						}
				}
				return rv;
			}
		}
		return null;
	}

	private void reload(){
		RecordStore rs=null;
		try{
			rs=RecordStore.openRecordStore(this.storeName, true);
			readRecords(rs);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs!=null)try{rs.closeRecordStore();}catch(RecordStoreException e){e.printStackTrace();}
		}
	}

	private final void readRecords(RecordStore rs) throws Exception{
		this.count=0;
		// No filter, no comparator and no tracking, so slot order is whatever the enumeration
		// yields.
		RecordEnumeration re=rs.enumerateRecords(null, null, false);
		while(re.hasNextElement()){
			// Records beyond capacity are left out of the cache.
			if(this.count>=this.recordIds.length)break;
			this.recordIds[this.count]=re.nextRecordId();
			byte[] tmpArr;
			// A null or empty record still takes a slot and keeps its id, but its bytes are not
			// parsed.
			if((tmpArr=rs.getRecord(this.recordIds[this.count]))!=null && tmpArr.length>0){
				DataInputStream dis=new DataInputStream(new ByteArrayInputStream(tmpArr));
				this.names[this.count]=dis.readUTF();
				if(!this.lazy){
					this.entries[this.count]=new RecordEntry(this.names[this.count], dis);
				}
				dis.close();
			}
			++this.count;
		}
	}

}
