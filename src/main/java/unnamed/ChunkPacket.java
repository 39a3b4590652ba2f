package unnamed;

public class ChunkPacket {
	public long sequenceId;
	public byte[] data;
	public int priority;
	public long insertTime;
	public int extend1;
	public String extend2;
	
	/**
	 * With this constructor extend1 stays 0 and extend2 stays null.
	 */
	public ChunkPacket(long id, byte[] data, int priority, long insertTime){
		sequenceId = id;
		this.data = data;
		this.priority = priority;
		this.insertTime = insertTime;	
	}
	
	/**
	 * type is stored in extend1 and ofType in extend2.
	 */
	public ChunkPacket(long id, byte[] data, int priority, long insertTime, int type, String ofType){	
		this(id, data, priority, insertTime);		
		this.extend1 = type;
		this.extend2 = ofType;
			
	}
}
