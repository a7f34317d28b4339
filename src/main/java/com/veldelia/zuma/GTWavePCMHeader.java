/*
 * Holds the fields of a 44-byte PCM wave header. The fixed tag byte arrays and the format
 * constants are static. The per-instance sizes, rates and channel layout are left for callers to
 * fill.
 */
package com.veldelia.zuma;

public class GTWavePCMHeader {
	public static final byte[] RIFF = {0x52,0x49,0x46,0x46};
	public static final byte[] WAVE = {0x57,0x41,0x56,0x45};
	public static final byte[] fmt = {0x66,0x6D,0x74,0x20};
	public static final int headerSize = 44;
	
	public int  Subchunk2Size;
	public int  ByteRate ;
	public short BitsPerSample ;
	public static short PCM_AudioFormat = 1;
	public static final int PCM = 16;
	public int ChunkSize = 0;
	public short NumChannels;
	public int SampleRate;
	public short BlockAlign;
	public static final byte[] data = {0x64,0x61,0x74,0x61};
	
}
