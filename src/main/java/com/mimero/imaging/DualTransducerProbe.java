/*
 * Tracks which of two transducers is active and follows a change reported by the hardware. When a
 * parsed header starts with 0x5A 0xA5, bit 0x40 of its third byte selects transducer 1, otherwise
 * 0. A change calls switchTransducer, which selects the matching device mode, builds that mode's
 * processor and takes over its state objects. Separately, buildPrfBuffer appends a four-byte
 * packet header to the PRF buffer while pendingHeaders is positive, spending one per call.
 */
package com.mimero.imaging;

import android.util.Log;

public class DualTransducerProbe extends ColorDopplerParams {

	protected int transducerType;
	int pendingHeaders;
	int headerFlags;

	protected synchronized void switchTransducer(int target) {
		Log.e("DDDD", "switchTransducer: " + target );
		transducerType = target;
		ModeDelegate delegate = (ModeDelegate) this.device;
		delegate.selectMode(target);
		ColorDopplerParams current = (ColorDopplerParams) delegate.current.createProcessor();

		// transfer the params
		current.applyToHardware(true);
		// The new processor has already written its parameters to the hardware, so from here on
		// this object works on the new mode's state objects instead of its own.
		probeState = current.probeState;
		Log.e("DDDD", "switchTransducer: " + probeState.stateCode);
		sigFilter = current.sigFilter;
		secondaryTarget = current.secondaryTarget;
		colorParams = current.colorParams;
		applyScanState(current.getScanState());
		controlPacket = current.controlPacket;
		colorStore = current.colorStore;
		bdStore = current.bdStore;
		controlPacket.setDirty(true);
		colorStore.setDirty(true);
		bdStore.setDirty(true);

		// Modes 5 and 6 follow bModeOn and mode 7 follows dopplerOn: when the matching setting is
		// off, the new processor's scan is switched off. Other modes keep the scan state as built.
		ImageGeometry geometry = (ImageGeometry) this.device;
		// deactivate the inactive modes
		if (mode == 5 || mode == 6) {
			if (!geometry.settings.bModeOn) {
				current.setScanActive(false);
			}
		} else if (mode == 7) {
			if (!geometry.settings.dopplerOn) {
				current.setScanActive(false);
			}
		}
	}

	@Override
	public byte[] buildPrfBuffer(int scanPhase) {
		byte[] prfBuffer = super.buildPrfBuffer(scanPhase);
		int prfLen = prfBuffer != null ? prfBuffer.length : 0;

		byte[] header = nextPacketHeader(scanPhase) ;
		byte[] packedPrf = new byte[(header!=null ? prfLen + header.length : prfLen)];

		if (prfBuffer != null) {
			System.arraycopy(prfBuffer, 0, packedPrf, 0, prfBuffer.length);
		}
		if (header != null) {
			System.arraycopy(header, 0, packedPrf, prfLen, header.length);
		}

		return packedPrf;
	}

	private byte[] nextPacketHeader(int ignored) {
		// 0x57, 0x75, 0xXX, 0xXX
		if (pendingHeaders <= 0) return null;
		pendingHeaders--;
		byte[] packetId = {(byte) 0x57, (byte) 0x75, 0x00, 0x00 };
		// Only the low two bits of headerFlags are sent, so flags 6 give 0x02 in byte 2; byte 3
		// stays zero.
		packetId[2] = (byte)(headerFlags & 0x03);
		return packetId;
	}

	@Override
	public void onHeaderParsed(byte[] coreState) {
		// Shorter headers, or headers without the marker, skip the transducer check but still
		// reach the parent parser.
		if (coreState.length >= 4) {
			if (coreState[0] == 0x5A && coreState[1] == (byte) 0xA5) {
				int newTrans = (coreState[2] & 0x40) != 0 ? 1 : 0;
				if (transducerType != newTrans) {
					Log.e("DDDD", "onCoreState: ******" );
					switchTransducer(newTrans);
					if (this.probeManager != null) {
						this.probeManager.notifyMode(newTrans);
					}
				}
			}
		}
		super.onHeaderParsed(coreState);
	}
}
