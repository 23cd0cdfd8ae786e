/*
 * Holds a named byte payload; the constructor fills data from the bytes still available in a
 * stream, and writeTo writes data without the name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordEntry{
	public String name;
	public byte[] data;

	public RecordEntry(){
	}

	public RecordEntry(String name, DataInputStream dis) throws IOException{
		this.name=name;
		this.data=new byte[dis.available()];
		dis.read(this.data);
	}

	public final void writeTo(DataOutputStream dos) throws IOException{
		dos.write(this.data);
	}
}
