/*
 * Holds immutable send and receive totals: every change returns a new instance, so a shared
 * reference to one can be replaced but never altered.
 */
package com.garrafen.prosper.replicate;

import net.java.dev.replicate.SendReceiveResult;

import org.jetbrains.annotations.NotNull;

final class SendReceiveResultInc implements SendReceiveResult {
	
	private final int totalWaiting;
	private final int totalSent;
	private final int totalReceived;
	
	private SendReceiveResultInc(int totalWaiting, int totalSent,
			int totalReceived) {
		this.totalWaiting = totalWaiting;
		this.totalSent = totalSent;
		this.totalReceived = totalReceived;
	}

	@NotNull
	public static SendReceiveResultInc init(SendReceiveResult other) {
		// A null source starts all three totals at zero.
		if (other == null)
			return new SendReceiveResultInc(0, 0, 0);
		
		return new SendReceiveResultInc(other.getTotalWaiting(), 
				other.getTotalSent(), other.getTotalReceived());
	}
	
	/**
	 * Adds the three totals field by field; a null argument returns this unchanged.
	 */
	public SendReceiveResultInc add(SendReceiveResult other) {
		if (other == null) 
			return this;
		
		int waiting = this.totalWaiting + other.getTotalWaiting();
		int sent = this.totalSent + other.getTotalSent();
		int received = this.totalReceived + other.getTotalReceived();
		return new SendReceiveResultInc(waiting, sent, received);
	}
	
	/**
	 * Only the received total changes; waiting and sent carry over.
	 */
	public SendReceiveResultInc addReceived(int received) {
		return new SendReceiveResultInc(this.totalWaiting, this.totalSent, this.totalReceived + received);
	}
	
	public SendReceiveResultInc addSent(int sent) {
		return new SendReceiveResultInc(this.totalWaiting, this.totalSent + sent, this.totalReceived);
	}
	
	@Override
	public int getTotalWaiting() {
		return totalWaiting;
	}

	@Override
	public int getTotalSent() {
		return totalSent;
	}

	@Override
	public int getTotalReceived() {
		return totalReceived;
	}

}
