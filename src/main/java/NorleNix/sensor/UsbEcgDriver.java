/*
 * Drives an ECG recorder over a USB interface: the constructor splits the interface's endpoints
 * into packet readers and one command writer, then starts two threads. The "EcgUsb" thread runs a
 * one-time handshake (clear USB state, request version info) and then takes queued
 * BaseRecordParser jobs, sending record-data requests and polling progress once a second. The
 * "EcgUsb packets" thread drains the packets queued by the readers and dispatches each one by the
 * command type that CommandQueue holds for its command id. Data packets feed per-signal
 * PacketAssemblers, and responses update shared state (pendingCommandIds, dataPending,
 * retryCountdown, collectState) that the collection loops watch. Callers may fetch the record list
 * or mark a record, enqueue collections, and finish with close.
 */
package NorleNix.sensor;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import NorleNix.ecg.ByteUtils2;
import NorleNix.bytes.CommandQueue;
import NorleNix.bytes.CommandType;
import NorleNix.bytes.Packet;
import NorleNix.bytes.PacketAssembler;
import NorleNix.bytes.RespondCommand;
import NorleNix.bytes.TimeoutListener;
import NorleNix.bytes.UsbPacketReader;
import NorleNix.bytes.UsbPacketWriter;
import NorleNix.bytes.VersionType;
import device.usb.CloseListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UsbEcgDriver {
	public final static int MAX_RETRY_COUNT = 5;
	public final static int CHANNEL_COUNT = 2;
	/**
	 * Packet orders wrap after MAX_RECORD_PACKETS+2 (7) in the sequence checks of handleRecordAck
	 * and handleRecordData2.
	 */
	public final static int MAX_RECORD_PACKETS = 5;

	public enum CollectState {
		COLLECT_IDLE,
		COLLECT_COLLECTING,
		COLLECT_CANCEL,
		COLLECT_ERROR
	}

	public final UsbDevice device;
	public final UsbDeviceListener listener;
	public final UsbInterface usbInterface;
	public final CloseListener closeHandler;
	public final UsbDeviceConnection connection;
	public UsbPacketWriter commandSender;
	/**
	 * One reader per IN endpoint; each pushes received packets into packetQueue for the dispatch
	 * thread.
	 */
	public LinkedList<UsbPacketReader> inputReaders = new LinkedList<UsbPacketReader>();
	public CommandQueue commandTracker;

	public volatile boolean stopped = false;
	/**
	 * Set by the command loop before its handshake and cleared only by close, so the handshake
	 * runs once per driver and the collection loops wait only until close.
	 */
	public volatile boolean ready = false;

	public final RecordType[]  recordTypes = new RecordType[] { RecordType.RECORD_DATA_ECG, RecordType.RECORD_DATA_ACT, RecordType.RECORD_DATA_ANN };
	public final String deviceSerial;
	public final String deviceSerialSuffix;

	/**
	 * Order of the most recent record-data packet; every branch of the sequence checks stores the
	 * new order.
	 */
	public int lastPacketType;
	/**
	 * Written by the command thread, by cancelCollection and by handleRecordData on the packet
	 * thread; the collection loops poll it to stop early.
	 */
	public CollectState collectState = CollectState.COLLECT_IDLE;
	public BaseRecordParser currentCollection;
	/**
	 * Per-signal reassembly buffers, rebuilt for every job; handleRecordData drops data for a
	 * signal that has no buffer.
	 */
	public HashMap<RecordType, PacketAssembler> recordBuffers = new HashMap<RecordType, PacketAssembler>();
	/**
	 * Command id of the outstanding data request for each RecordType, indexed by ordinal;
	 * handleRecordAck routes payloads by matching against it, and clearPending empties a slot on
	 * timeout.
	 */
	public Integer[] pendingCommandIds = new Integer[RecordType.values().length];
	/**
	 * True while a data request is outstanding; a control response to a RECORDDATA command clears
	 * it and ends the single-signal wait loop.
	 */
	public boolean dataPending;
	/**
	 * Polls left without new data: reportProgress decrements it once a second, and
	 * handleRecordData restores MAX_RETRY_COUNT on each assembled chunk, so about five silent
	 * seconds fail the job.
	 */
	public int retryCountdown;
	public DeviceInfo2 deviceInfo = new DeviceInfo2();

	public RecordListParam recordList = new RecordListParam();
	public BlockingQueue<BaseRecordParser> collectQueue = new LinkedBlockingQueue<>();
	/**
	 * Starts with no permits; handlePacket releases one per RECORDMARK response, and markRecord
	 * waits on it.
	 */
	public Semaphore responseSignal = new Semaphore(0);
	public boolean responseOk = false;

	/**
	 * Retry budget for the record-list request, reset by startRecordListRequest; commandLoop uses
	 * a local of the same name instead.
	 */
	public int retryCount = 0;
	public BlockingQueue<Packet> packetQueue = new LinkedBlockingQueue<>();

	public UsbEcgDriver(UsbDevice device, UsbInterface usbInterface, UsbDeviceConnection connection,
						UsbDeviceListener listener, CloseListener closeHandler) {
		this.device = device;
		this.listener = listener;
		this.usbInterface = usbInterface;
		this.closeHandler = closeHandler;
		this.connection = connection;

		// A serial such as "ABC/1" splits into "ABC" and "1"; a slash at index 0, or no slash,
		// keeps the whole string with an empty suffix.
		String devSerial = connection.getSerial();
		int slashIndex = devSerial.indexOf('/');
		if (slashIndex > 0) {
			this.deviceSerial = devSerial.substring(0, slashIndex);
			this.deviceSerialSuffix = devSerial.substring(slashIndex + 1);
		}
		else {
			this.deviceSerial = devSerial;
			this.deviceSerialSuffix = "";
		}

		for (int index = 0; index < usbInterface.getEndpointCount(); index++) {
			UsbEndpoint endPoint = usbInterface.getEndpoint(index);
			// Bit 0x80 of a USB endpoint address marks an IN (device-to-host) endpoint; every
			// other endpoint becomes the command writer, and the last one found wins.
			if ((endPoint.getAddress() & 0x80) == 0x80) {
				UsbPacketReader reader = new UsbPacketReader(connection, endPoint) {
					@Override
					public void onPacket(Packet item) {
						packetQueue.offer(item);
					}
				};
				this.inputReaders.add(reader);
			} else {
				this.commandSender = new UsbPacketWriter(connection, endPoint);
			}
		}

		// The command loop sends nothing until this tracker reports that it is running.
		this.commandTracker = new CommandQueue(10);

		// Command thread: handshake first, then one collection per pass; an interrupt ends it
		// after printing the trace.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					commandLoop();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		worker.setName("EcgUsb");
		worker.start();

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // The one-second timeout lets the loop re-check stopped even when no
                        // packets arrive.
                        Packet packet = packetQueue.poll(1000, TimeUnit.MILLISECONDS);
                        if (packet != null) {
                            handlePacket(packet);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        worker.setName("EcgUsb packets");
        worker.start();
	}

	/**
	 * Jobs run in order on the command thread, starting only after the handshake pass of
	 * commandLoop.
	 */
	public void enqueueCollection(BaseRecordParser collection) {
		this.collectQueue.offer(collection);
	}

	/**
	 * Blocks the caller for up to one second for the device's answer; returns false if no command
	 * id was granted, the wait timed out or was interrupted, or the device did not accept.
	 */
	public boolean markRecord(int recordId, boolean isImportant) {		
		try {
			responseOk = false;
			// Drains a permit left by an earlier late response so it cannot satisfy this wait.
			responseSignal.tryAcquire(0, TimeUnit.MILLISECONDS);
			Integer commandId = sendRecordMark(recordId, isImportant);
			if (commandId != null && responseSignal.tryAcquire(1000, TimeUnit.MILLISECONDS) && responseOk)
				return true;
		}
		catch (InterruptedException e)
		{}

		return false;
	}

	public String getDeviceSerial()
	{
		return this.deviceSerial;
	}

	public String getSerialSuffix() {
		return deviceSerialSuffix;
	}

	/**
	 * Drops queued jobs and flags the running one; the collection loops see the flag on their next
	 * check, and processNextCollection then stops that job's pending request and reports it
	 * canceled.
	 */
	public void cancelCollection() {
		this.collectQueue.clear();
		this.collectState = CollectState.COLLECT_CANCEL;
	}

	public DeviceInfo2 getDeviceInfo() {
        // When no software version was reported, one is built as bootloader_softdevice_01, e.g.
        // "B1" and "0002" give "B1_0002_01".
        if (this.deviceInfo.softwareVersion==null && this.deviceInfo.softdeviceVersion != null && this.deviceInfo.bootloaderVersion != null){
            this.deviceInfo.softwareVersion = this.deviceInfo.bootloaderVersion + "_"
                                            + this.deviceInfo.softdeviceVersion
                                            + "_01";
        }
		return this.deviceInfo;
	}

	/**
	 * Setting stopped first lets both worker threads leave their loops, the packet thread within
	 * its one-second poll; the close handler is told last, after the interface is released.
	 */
	public void close() {
		stopped = true;
		ready = false;
		commandSender.stop();
		commandTracker.stop();
		collectQueue.clear();

		for (UsbPacketReader reader : this.inputReaders)
			reader.stop();

		connection.releaseInterface(usbInterface);
		connection.close();
		closeHandler.onClose();
	}

	/**
	 * Each send helper asks the tracker for a command id and sends nothing when none is granted;
	 * otherwise it sends the id narrowed to a byte with an opcode byte and the payload, and
	 * returns the id so responses can be matched.
	 */
	private Integer sendControl(byte controlBytes) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_CONTROL);
			if (commandId != null) {
				byte[] payload = new byte[]{ controlBytes };
				commandSender.sendCommand((byte) (int)commandId, (byte) 3, payload);
			}
		}

		return commandId;
	}

	/**
	 * Opcode 7 with a 10-byte payload: the record id and the signal ordinal as one byte each, then
	 * the count already held at offset 2 and the count still wanted at offset 6, as four-byte
	 * fields.
	 */
	private Integer sendRecordDataRequest(int recordId, RecordType recordType, int currentSize, int remainingCount) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_RECORDDATA);
			if (commandId != null) {
				byte[] payload = new byte[10];
				payload[0] = (byte)recordId;
				payload[1] = (byte)recordType.ordinal();
				ByteUtils2.writeIntBE(currentSize, payload, 2);
				ByteUtils2.writeIntBE(remainingCount, payload, 6);
				commandSender.sendCommand((byte) (int)commandId, (byte) 7, payload);
			}
		}

		return commandId;
	}

	private Integer sendMultiRecordRequest(int recordId, List<IndexedSignal> types) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_RECORDDATA2);
			if (commandId != null) {
				// One record-id byte plus nine bytes per signal (ordinal, start index, count):
				// three signals give 1 + 27 = 28 bytes.
				byte[] request = new byte[1 + 9 * types.size()];
				int payloadOffset = 0;
				
				request[payloadOffset++] = (byte)recordId;
				for (int typeIndex = 0; typeIndex < types.size(); typeIndex++) {
					request[payloadOffset++] = (byte)types.get(typeIndex).signal.ordinal();
				    ByteUtils2.writeIntBE(types.get(typeIndex).index, request, payloadOffset);
				    payloadOffset += 4;
					ByteUtils2.writeIntBE(types.get(typeIndex).value, request, payloadOffset);
				    payloadOffset += 4;
				}

				commandSender.sendCommand((byte) (int)commandId, (byte) 13, request);
			}
		}

		return commandId;
	}

	private Integer sendRecordMark(int recordId, boolean isImportant) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_RECORDMARK);
			if (commandId != null) {
				byte[] payload = new byte[2];
				payload[0] = (byte)recordId;
				payload[1] = isImportant ? (byte)1 : (byte)0;
				commandSender.sendCommand((byte) (int)commandId, (byte) 11, payload);
			}
		}

		return commandId;
	}

	private Integer sendConfig(DeviceMode deviceMode) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_CONFIG);
			if (commandId != null) {
				byte[] payload = new byte[]{1, (byte)deviceMode.ordinal()};
				commandSender.sendCommand((byte) (int)commandId, (byte) 11, payload);
			}
		}
		
		return commandId;
	}

	/**
	 * The payload is one byte, the id of the command to abort, as built by sendStopIfPending and
	 * the info retry loop.
	 */
	private Integer sendStop(byte[] payload) {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_STOP);
			if (commandId != null) {
				commandSender.sendCommand((byte) (int)commandId,
						(byte) 4,
						payload);
			}
		}

		return commandId;
	}

	private Integer sendInfoCommand() {
		Integer commandId = null;

		if (commandTracker != null) {
			commandId = commandTracker.submit(CommandType.OBROFEN_CMD_INFOMATION);
			if (commandId != null) {
				commandSender.sendCommand((byte) (int)commandId,
						(byte) 5,
						null);
			}
		}

		return commandId;
	}

	/**
	 * Unlike the other helpers this one does not check commandTracker, which its callers do; it is
	 * also re-entered from its own timeout callback to retry.
	 */
	private Integer sendRecordListCommand()
	{
		Integer commandId = null;
		// Clears the list so a retry rebuilds it from scratch.
		recordList.reset();
		commandId = commandTracker.submit(CommandType.OBROFEN_CMD_RECORDLIST);
		if (commandId != null) {
			commandTracker.configureSlot(commandId, 2);
			commandTracker.setCallback(commandId, new TimeoutListener() {
				@Override
				public void onTimeout(int commandId) {
					// On timeout, a num of -1 is reported to the listener as null at once; a
					// header announcing more records than were received triggers up to five
					// resends, then null. A complete list gets no callback here.
					if ( recordList.getNum() == -1 ) {
						listener.onListParamReceived(UsbEcgDriver.this, null);
						Log.e("UsbDriver", "USB Get RecordList Fault.");
					}
					else if ( recordList.getNum() > recordList.getRecords().size() ) {
						if (retryCount < 5) {
							retryCount++;
							sendRecordListCommand();
							Log.w("UsbDriver", "USB Get RecordList Fault. Retry " + retryCount);
						}
						else {
							listener.onListParamReceived(UsbEcgDriver.this, null);
							Log.e("UsbDriver", "USB Get RecordList Fault.");
						}
					}
				}
			});
			commandSender.sendCommand((byte)(int)commandId,
					(byte) 6,
					null);
		}
		return commandId;
	}

	/**
	 * Restarts the retry budget before the first request; returns null if the tracker is absent or
	 * grants no id.
	 */
	public Integer startRecordListRequest()
	{
		Integer commandId = null;

		if (commandTracker != null) {
			retryCount = 0;
			commandId = sendRecordListCommand();
		}

		return commandId;
	}

	/**
	 * Expected item count per signal from the metadata; duration is divided by 1000 with
	 * truncation, so duration 65500 and accFrequency 25 give 65*25 = 1625 ACC items and 65 ACT
	 * items; any other type gives 0.
	 */
	private int countForType(RecordMeta recordMeta, RecordType signal) {
		int result = 0;
		switch (signal)
		{
		case RECORD_DATA_ACC:
			result = recordMeta.duration/1000 * recordMeta.accFrequency;
			break;
		case RECORD_DATA_ACT:
			result = recordMeta.duration/1000;
			break;			
		case RECORD_DATA_ANN:
			result = recordMeta.annCount;
			break;
		case RECORD_DATA_ECG:
			result = recordMeta.ecgLen;
			break;
		case RECORD_DATA_EVT:
			result = recordMeta.evtCount;
			break;
		}

		return result;
	}

	private int remainingCount(BaseRecordParser collection, RecordType signal) {
		return countForType(collection.meta, signal) - collection.getCount(signal);
	}

	/**
	 * Bytes already received, computed from the per-signal counts with weights ECG 1, ANN 8, EVT
	 * 32, ACT 24, ACC 12: 1000 ECG, 2 ANN and 10 ACT give 1000 + 16 + 240 = 1256.
	 */
	private int totalExpectedBytes(BaseRecordParser collection) {
		return collection.getCount(RecordType.RECORD_DATA_ECG) + collection.getCount(RecordType.RECORD_DATA_ANN)*8 + collection.getCount(RecordType.RECORD_DATA_EVT)*32
				+ + collection.getCount(RecordType.RECORD_DATA_ACT)*24 + collection.getCount(RecordType.RECORD_DATA_ACC)*12; 
	}

	/**
	 * Byte total for the whole job, summing only the signals the parser contains; ACT (as PPG
	 * bytes) and ACC count only for metadata version 4, and ACC also needs accFrequency above 0.
	 * It is the denominator of the progress fraction.
	 */
	private int expectedSampleCount(BaseRecordParser collection) {
		int result = 0;
		RecordMeta recordMeta = collection.meta;
		
		if (collection.containsSignal (RecordType.RECORD_DATA_ECG))
			result += recordMeta.getEcgLen ();
		
		if (collection.containsSignal (RecordType.RECORD_DATA_ANN))
			result += recordMeta.getAnnBytes ();

		if (collection.containsSignal (RecordType.RECORD_DATA_EVT))
			result += recordMeta.getEvtBytes ();

        if (recordMeta.version == 4) {
            if (collection.containsSignal(RecordType.RECORD_DATA_ACT))
                result += recordMeta.getPpgBytes();

            if (collection.containsSignal(RecordType.RECORD_DATA_ACC) && recordMeta.accFrequency > 0)
                result += recordMeta.getAccBytes();
        }			
		return result;
	}

	private int remainingSampleCount(BaseRecordParser collection) {
		return expectedSampleCount(collection) - totalExpectedBytes(collection);
	}

	private void resetCountdown() {
		retryCountdown = MAX_RETRY_COUNT;
	}

	/**
	 * Run before each job so that a stale id cannot route packets to the new job.
	 */
	private void resetCommandState() {
		lastPacketType = 0;
		Arrays.fill(pendingCommandIds, null);
	}

	/**
	 * True only when the count map has all three of ECG, ACT and ANN, the condition for the
	 * combined request.
	 */
	private boolean allTypesPresent(Map<RecordType, Integer> map) {
		for (final RecordType recordType : recordTypes)
			if (map.get(recordType) == null)
				return false;
		return true;
	}

	/**
	 * Creates the reassembly buffer for a signal that still needs data and returns its type, start
	 * index and remaining count for the combined request; ECG buffers start at two thirds of the
	 * collected count (300 gives 200), other signals at the count itself.
	 */
	private IndexedSignal prepareType(RecordType recordType, BaseRecordParser collection) {
		int currentCount = collection.getCount(recordType);
		int remaining = remainingCount(collection, recordType);

		if (remaining > 0) {
			if (recordType == RecordType.RECORD_DATA_ECG)
				recordBuffers.put(recordType, new PacketAssembler(currentCount * 2 / 3));
			else
			    recordBuffers.put(recordType, new PacketAssembler(currentCount));
		}

		return new IndexedSignal(recordType, currentCount, remaining);
	}

	/**
	 * A null list, which occurs when collectMultiple built none, counts as nothing pending.
	 */
	private boolean hasPendingData(BaseRecordParser collection, List<IndexedSignal> types) {
		if (types == null)
			return false;
		
		for (IndexedSignal indexedInfo : types)
			if (remainingCount(collection, indexedInfo.signal) > 0)
				return true;

		return false;
	}

	/**
	 * Combined path: one RECORDDATA2 request covers every signal with data left, and its id is
	 * stored in the slot of recordTypes[0] so that stop and cancel can find it. Progress is then
	 * polled each second until the listed signals are complete, the countdown runs out, the job is
	 * cancelled or the driver closes.
	 */
	private void collectMultiple(BaseRecordParser collection) throws InterruptedException {
		List<IndexedSignal> types = null;
		if (collectState == CollectState.COLLECT_COLLECTING) {
			types = new ArrayList<IndexedSignal>();

			for (RecordType recordType : recordTypes) {
				IndexedSignal indexedInfo = prepareType(recordType, collection);
				if (indexedInfo.value > 0)
					types.add(indexedInfo);
			}

			if (types.size() > 0) {
				// dataPending is cleared only by a response to a RECORDDATA command, so this loop
				// ends on completion, countdown or a state change.
				dataPending = true;
				RecordType recordType = recordTypes[0];
				setupMultiRequest(
						collection.meta.localRecordId,
						recordType, types);
				int lastCount = totalExpectedBytes(collection);
				while (ready && collectState == CollectState.COLLECT_COLLECTING && dataPending && hasPendingData(collection, types)) {
					int currentCount = totalExpectedBytes(collection);
					if (!reportProgress(recordType, collection, currentCount, lastCount))
						return;
					lastCount = currentCount;
				}
			}
		}

		// Pauses a second when the request ended while data is still missing.
		if (!dataPending && hasPendingData(collection, types))
			Thread.sleep(1000);

		if (!ready)
			collectState = CollectState.COLLECT_ERROR;

		// On error the outstanding combined request is aborted.
		if (collectState == CollectState.COLLECT_ERROR)
			sendStopIfPending(recordTypes[0]);
	}

	private void sendStopIfPending(RecordType type) {
		if (pendingCommandIds[type.ordinal()] != null)
			sendStop(new byte[]{ (byte) (int) pendingCommandIds[type.ordinal ()] });
	}

	/**
	 * Reports the fraction, the delta and the bytes left: 2500 received, 2000 last time and 10000
	 * expected give 0.25, 500 and 7500. Returns false and marks an error once the countdown
	 * reaches 0; otherwise it sleeps one second, which paces the caller's loop.
	 */
	private boolean reportProgress(RecordType recordType, BaseRecordParser collection, int currentCount, int lastCount) throws InterruptedException {
		collection.onProgress(
				(double) currentCount / (double) expectedSampleCount(collection),
				(currentCount - lastCount),
				remainingSampleCount(collection));

		retryCountdown--;
		if (retryCountdown <= 0) {
			sendStopIfPending(recordType);

			collectState = CollectState.COLLECT_ERROR;
			return false;
		}
		Thread.sleep(1000);
		return true;
	}

	private void clearDataPending() {
		dataPending = false;
	}

	/**
	 * Stores the returned id, null if none was granted, so that acks for this signal can be routed
	 * and later stopped.
	 */
	private void setPendingCommand(int recordId, RecordType type, int currentCount, int remaining) {
		pendingCommandIds[type.ordinal ()] = sendRecordDataRequest(recordId, type, currentCount, remaining);
	}

	private void commandLoop() throws InterruptedException {
		while(!stopped && !commandTracker.isRunning()) {
			Thread.sleep(100);
		}

		while (!stopped) {
			int retryCount = 0;

			if (!ready) {
				ready = true;
				// clear the device's USB state (COMMAND_CONTROL_CLRAR_USB)
				sendControl((byte) 2);
				Integer commandId = sendInfoCommand();
				// wait for the version info, re-requesting it up to 3 times
				while (retryCount < 3) {
					Thread.sleep(200);
					if (hasDeviceInfo()) {
						break;
					}
					++retryCount;
					Log.w("UsbDriver", "USB Get infomation Fault. Retry " + retryCount);
					// Aborts the unanswered info command before asking again.
					sendStop(new byte[]{ (byte) (int) commandId });
					commandId = sendInfoCommand();
				}
				// Pads the handshake to a fixed pause: no retries give 200 + 1000 ms, and three
				// retries give 600 + 400 ms.
				Thread.sleep(1000 - retryCount * 200);
			}
			else {
				if (!processNextCollection())
					Thread.sleep(1000);
			}
		}
	}

	/**
	 * Complete when hardware and firmware are known, plus either a software version or non-empty
	 * softdevice and bootloader versions from which one can be built.
	 */
	private boolean hasDeviceInfo() {
		return this.deviceInfo.hardwareVersion != null &&
				this.deviceInfo.firmwareVersion != null &&
				(this.deviceInfo.softwareVersion != null ||
						(this.deviceInfo.softdeviceVersion != null && this.deviceInfo.bootloaderVersion != null &&
								this.deviceInfo.softdeviceVersion.compareTo("") != 0 && this.deviceInfo.bootloaderVersion.compareTo("") != 0));
	}

	/**
	 * Returns true in every case, so the one-second back-off in commandLoop never runs and the 100
	 * ms poll paces an idle loop.
	 */
	private boolean processNextCollection() throws InterruptedException {
		currentCollection = collectQueue.poll(100, TimeUnit.MILLISECONDS);
		if (currentCollection != null) {
			recordBuffers.clear();
			resetCountdown();
			resetCommandState();
			currentCollection.onFinish();
			collectState = CollectState.COLLECT_COLLECTING;

			// A copy of the job's signal set, so the combined path can remove its three signals
			// without touching the parser's own map.
			Map<RecordType, Integer> countMap = new HashMap<>();
			for (final RecordType recordType : currentCollection.getCounts().keySet()) {
				countMap.put(recordType, currentCollection.getCounts().get(recordType));
			}

			RecordType signal = recordTypes[0];
			if (collectState == collectState.COLLECT_COLLECTING) {
				// The combined request is used only when the softdevice version equals "0002" and
				// the job includes ECG, ACT and ANN; those signals are then removed so the
				// per-type loop does not fetch them again.
				if (deviceInfo.softdeviceVersion != null && deviceInfo.softdeviceVersion.compareTo("0002") == 0 && allTypesPresent(countMap)) {
					collectMultiple(currentCollection);
					for (RecordType recordType : recordTypes)
						countMap.remove(recordType);
				}
			}

			// Remaining signals go one request at a time; signal keeps the last one attempted so a
			// cancel stops its pending request, and ACC is skipped when the record has no
			// accelerometer frequency.
			for (final RecordType recordType : countMap.keySet())	{
				signal = recordType;
				if (collectState != CollectState.COLLECT_COLLECTING) break;
				if (recordType == RecordType.RECORD_DATA_ACC && currentCollection.meta.accFrequency <= 0)
					continue;
				collectRecordType(recordType, currentCollection);
			}

			// Maps the final state to the job result, then returns to idle for the next job.
			if (collectState == CollectState.COLLECT_CANCEL) {
				sendStopIfPending(signal);
				currentCollection.onResult(CollectListener.CollectResult.COLLECT_RESULT_CANCELED);
			}
			else if (collectState == CollectState.COLLECT_ERROR) {
				currentCollection.onResult(CollectListener.CollectResult.COLLECT_RESULT_FAILT);
			}
			else {
				currentCollection.onResult(CollectListener.CollectResult.COLLECT_RESULT_SUCCESS);
			}
			collectState = CollectState.COLLECT_IDLE;
		}
		return true;
	}

	/**
	 * Single-signal path: one RECORDDATA request asks for everything after the count already held,
	 * and progress is polled until the signal is complete, a response clears dataPending, the
	 * countdown expires, the job is cancelled or the driver closes.
	 */
	private void collectRecordType(RecordType collectItem, BaseRecordParser collection) throws InterruptedException {
		if (collectState == CollectState.COLLECT_COLLECTING) {
			int currentCount = collection.getCount(collectItem);
			int remaining = remainingCount(collection, collectItem);
			if (remaining > 0) {
				dataPending = true;
				if (collectItem == RecordType.RECORD_DATA_ECG)
					recordBuffers.put(collectItem, new PacketAssembler(currentCount*2/3));
				else
					recordBuffers.put(collectItem, new PacketAssembler(currentCount));
				setPendingCommand(collection.meta.localRecordId, collectItem, currentCount, remaining);
				int lastCount = totalExpectedBytes(collection);
				while (ready && collectState == CollectState.COLLECT_COLLECTING && dataPending && remainingCount(collection, collectItem) > 0) {
					int newCount = totalExpectedBytes(collection);
					if (!reportProgress(collectItem, collection, newCount, lastCount))
						return;
					lastCount = newCount;
				}
			}
		}

		if (!dataPending && remainingCount(collection, collectItem) > 0)
			Thread.sleep(1000);

		if (!ready)
			collectState = CollectState.COLLECT_ERROR;

		if (collectState == CollectState.COLLECT_ERROR)
			sendStopIfPending(collectItem);
	}

	/**
	 * Routes a RECORDDATA payload to the signal whose pending id matches; with no current job, or
	 * an id no longer pending, the payload is dropped after the order is stored.
	 */
	private void handleRecordAck(int commandId, int order, byte[] data) {
		if (this.lastPacketType == (MAX_RECORD_PACKETS+2) && order == 1)
			this.lastPacketType = order;
		else if (this.lastPacketType < (MAX_RECORD_PACKETS+2) && this.lastPacketType + 1 == order)
			this.lastPacketType = order;
		else
		{
			this.lastPacketType = order;
		}
		if (currentCollection != null) {
			for (int i=0; i<RecordType.values().length; i++) {
				if (pendingCommandIds[i] != null && pendingCommandIds[i] == commandId) {
					handleRecordData(RecordType.values()[i], data);
					break;
				}
			}
		}
	}

	private void handleRecordData2(int order, byte[] data) {
		if (this.lastPacketType == (MAX_RECORD_PACKETS+2) && order == 1)
			this.lastPacketType = order;
		else if (this.lastPacketType < (MAX_RECORD_PACKETS+2) && this.lastPacketType + 1 == order)
			this.lastPacketType = order;
		else
		{
			this.lastPacketType = order;
		}
		
		if (currentCollection == null)
			return;

		// The first payload byte names the signal by ordinal; the rest is handled like a
		// single-signal payload.
		int signalIndex = data[0] & 0x000000FF;
		if (signalIndex >= RecordType.values().length) {
			Log.e("UsbDriver", "record data2 get error type "+signalIndex);
			return;
		}
		RecordType type = RecordType.values()[signalIndex];
		byte[] buffer = new byte[data.length - 1];
		System.arraycopy(data, 1, buffer, 0, data.length - 1);
		handleRecordData(type, buffer);
	}

	/**
	 * The first four bytes carry the offset passed to the assembler. Each non-null result is
	 * completed data: its position is counted directly for ECG and divided by the signal's length
	 * otherwise, so 48 bytes of a 24-byte signal add 2. Each such chunk refills the countdown, and
	 * an overflow fails the job.
	 */
	private void handleRecordData(RecordType collectItem, byte[] data) {
		PacketAssembler buffer = recordBuffers.get(collectItem);
		// No buffer means the signal was not requested for this job.
		if (buffer == null)
			return;

		int offset = ByteUtils2.readUnsignedIntBE(data, 0, 4);
		while (true) {
			ByteBuffer result;
			try
			{
				result = buffer.append(offset, collectItem.stride, collectItem.version, data);
				if (result != null) {
					int remaining = result.position();

					if (collectItem == RecordType.RECORD_DATA_ECG)
						currentCollection.addCount(collectItem, remaining);
					else
					    currentCollection.addCount(collectItem, remaining/collectItem.length);
					currentCollection.onData(collectItem, offset, result);
					resetCountdown();
				}
			}
			catch (PacketAssembler.OverflowException ex) {
				collectState = CollectState.COLLECT_ERROR;
				return;
			}

			// The loop repeats from the assembler's own offset until append yields nothing more.
			offset = buffer.getOffset();
			if (result == null)
				return;
			// further passes only drain data already held by the assembler
			data = null;
		}
	}

	/**
	 * Runs on timeout of a RECORDDATA command, so late packets with that id are no longer routed
	 * to a signal.
	 */
	private void clearPending(int commandId) {
		for (int i=0; i<pendingCommandIds.length; i++) {
			if (pendingCommandIds[i] != null && pendingCommandIds[i] == commandId) {
				pendingCommandIds[i] = null;
				return;
			}
		}
	}

	/**
	 * Stores the combined request's id under the ordinal of collectItem; a null or empty list
	 * sends nothing.
	 */
	public void setupMultiRequest(int recordId, RecordType collectItem, List<IndexedSignal> types) {
		if (types != null && types.size() != 0)
			pendingCommandIds[collectItem.ordinal()] = sendMultiRecordRequest(recordId, types);
	}

	/**
	 * Packets without a control code carry data and are dispatched by the command type the tracker
	 * maps to the packet's id; the others are responses that update slot state, dataPending and
	 * the mark semaphore.
	 */
	private void handlePacket(Packet packet) {
		if (packet.getControl() == null) {
			switch (commandTracker.getCommand(packet.getType())) {
				case OBROFEN_CMD_INFOMATION:
					{
						byte[] versionBytes = packet.getPayload();
						// The last payload byte is left out and each other byte becomes one char,
						// so a 6-byte payload yields a 5-character version.
						char[] version = new char[versionBytes.length - 1];
						for (int i = 0; i < versionBytes.length - 1; i++)
							version[i] = (char) versionBytes[i];

						// Subtypes beyond the range of VersionType are ignored.
						if (packet.getSubtype() < VersionType.values().length) {
							switch (VersionType.values()[packet.getSubtype()]) {
								case hardware:
									deviceInfo.hardwareVersion = String.valueOf(version);
									maybeCompleteDeviceInfo();
									break;

								case firmware:
									deviceInfo.firmwareVersion = String.valueOf(version);
									maybeCompleteDeviceInfo();
									break;

								case softdevice:
									deviceInfo.softdeviceVersion = String.valueOf(version);
									maybeCompleteDeviceInfo();
									break;

								case bootloader:
									deviceInfo.bootloaderVersion = String.valueOf(version);
									maybeCompleteDeviceInfo();
									break;

								case software:
									deviceInfo.softwareVersion = String.valueOf(version);
									maybeCompleteDeviceInfo();
									break;
							}
						}
					}
					break;

				case OBROFEN_CMD_RECORDDATA:
					handleRecordAck(packet.getType(), packet.getSubtype(), packet.getPayload());
					break;

				case OBROFEN_CMD_RECORDDATA2:
					handleRecordData2(packet.getSubtype(), packet.getPayload());
					break;

				case OBROFEN_CMD_RECORDLIST:
				{
					byte[] data = packet.getPayload();
					// Records are 77 bytes each and a trailing partial record is dropped, so 160
					// bytes give 2 records.
					int count = data.length / 77;

					List<RecordMeta> recordInfo = new ArrayList<RecordMeta>();

					for (int i = 0; i < count; i++)
						recordInfo.add(new RecordMeta(data, i * 77, 4));

					commandTracker.configureSlot(packet.getType(), 2);

					// The list is delivered only when addRecords returns true; otherwise the
					// timeout callback set in sendRecordListCommand decides on retries.
					if (recordList.addRecords(recordInfo))
					{
						listener.onListParamReceived(this, recordList);
					}
				}
				break;
			}
		} else if (packet.getControl() == RespondCommand.CMD_RESPOND_LARGE) {
			commandTracker.getCommand(packet.getType()).getCode();
			if (commandTracker.getCommand(packet.getType()) == CommandType.OBROFEN_CMD_RECORDLIST) {
				byte[] data = packet.getPayload();
				// A 3-byte header is parsed into the list, which is delivered when the count is 0
				// or parseHeader reports the last header.
				if (data != null && data.length == 3) {
					boolean last = recordList.parseHeader(data);
					if ((recordList.getNum() == 0) || last)
						listener.onListParamReceived(UsbEcgDriver.this, recordList);
				}
			}
			// Every large response completes its slot in the tracker, whatever the command.
			commandTracker.completeSlot(packet.getType());
		} else {
			// Any non-large response to a data request ends the single-signal wait loop.
			if (commandTracker.getCommand(packet.getType()) == CommandType.OBROFEN_CMD_RECORDDATA)
				clearDataPending();

			if (commandTracker.getCommand(packet.getType()) == CommandType.OBROFEN_CMD_RECORDMARK) {
				// Only an accept counts as success for markRecord, which is woken either way.
				responseOk = packet.getControl() == RespondCommand.CMD_RESPOND_ACCEPT;
				responseSignal.release();
			}

			// END sets slot state 3, except for the record list, which keeps the 2 set when it was
			// sent; other responses set 1.
			if (packet.getControl() == RespondCommand.CMD_RESPOND_END) {
				commandTracker.getCommand(packet.getType()).getCode();
				if (commandTracker.getCommand(packet.getType()) != CommandType.OBROFEN_CMD_RECORDLIST)
					commandTracker.configureSlot(packet.getType(), 3);
			} else {
				commandTracker.configureSlot(packet.getType(), 1);
			}
			final int commandId = packet.getType();

			// Arms a timeout that clears this request's pending id.
			if (commandTracker.getCommand(packet.getType()) == CommandType.OBROFEN_CMD_RECORDDATA) {
				commandTracker.setCallback(commandId, new TimeoutListener() {
					@Override
					public void onTimeout(int commandId) {
						clearPending(commandId);
					}
				});
			}
		}
	}

	/**
	 * Runs after each version field arrives; once the set is complete, every later field notifies
	 * the listener again with the same DeviceInfo2 object.
	 */
	private void maybeCompleteDeviceInfo() {
		if (hasDeviceInfo()) {
		    if (deviceInfo.softwareVersion == null)
		        deviceInfo.softwareVersion = this.deviceInfo.bootloaderVersion + "_"
                                    		+ this.deviceInfo.softdeviceVersion
                                    		+ "_01";
			listener.onDataReceived(UsbEcgDriver.this, deviceInfo);
		}
	}

	public RecordListParam getRecordList()
	{
		return this.recordList;
	}

}
