package unnamed;

public class ChunkPacket {
	public long sequenceId;
	public byte[] data;
	public int length;
	public long offset;
	public int flags;
	public String checksum;
	
	/**
	 * With this constructor flags stays 0 and checksum stays null.
	 */
	public ChunkPacket(long id, byte[] data, int length, long offset){
		sequenceId = id;
		this.data = data;
		this.length = length;
		this.offset = offset;	
	}
	
	/**
	 * type is stored in flags and ofType in checksum.
	 */
	public ChunkPacket(long id, byte[] data, int length, long offset, int type, String ofType){	
		this(id, data, length, offset);		
		this.flags = type;
		this.checksum = ofType;
			
	}
}
