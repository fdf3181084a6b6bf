/*
 * Holds one soft-input update for a player and applies it when a() runs: activate, or else pass
 * non-null text, then report the keyboard closed when closeCode is 1.
 */
package com.unity3d.player;

final class UnityPlayer$11 extends UnityPlayer.d_2
{
	@Override public final void a()
	{
		if (activate)
			UnityPlayer.access$3700(unityPlayer);
		else if (inputString != null)
			unityPlayer.nativeSetInputString(inputString);
		// This check is separate from the branch above, so a close is reported after either path.
		if (closeCode == 1)
			unityPlayer.nativeSoftInputClosed();
	}
	
	final UnityPlayer unityPlayer;
	
	UnityPlayer$11(UnityPlayer unityPlayer, boolean activate, String inputString, int closeCode)
	{
		// d_2 is an inner class of UnityPlayer, so its constructor needs the enclosing instance
		unityPlayer.super((byte)0);
		this.unityPlayer = unityPlayer;
		this.activate = activate;
		this.inputString = inputString;
		this.closeCode = closeCode;
	}
	
	final boolean activate;
	final String inputString;
	final int closeCode;
}
