/*
 * Builds two lookup tables that turn a tag's numeric value or its name into the matching ETag
 * object, so code handling protocol data can go from either key to the tag. Both tables are public
 * static HashMaps filled once by the static block when the class is first initialized. The first
 * run of puts keys each tag by getTagValue(), and the second run repeats the same tags keyed by
 * getTagName(). Nested ProtocolTypeAlias holds string constants naming protocol sections and takes
 * no part in the maps. There is no lookup method: callers call get on the maps directly and
 * receive null for any key not registered here.
 */
package ixdenia.com.ecg.file.protocol.tag;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything here is static, so the tables exist once per class loader and every caller shares
 * them. The fields are public and mutable, so any code can read them with get and can also add or
 * replace entries, and such changes are seen by every later lookup.
 */
public class ProtocolTagManager {
	/**
	 * Keys are the strings returned by getTagName(). HashMap compares them with String.equals, so
	 * a lookup matches only the exact, case-sensitive name, and get returns null for a name that
	 * was never registered. If two tags returned the same name, only the one put later in the
	 * static block would be reachable by that name.
	 */
	public static Map<String, ETag> fileTagNameMap = new HashMap<String, ETag>();
	/**
	 * Keys are Integer objects compared by value through equals and hashCode. An int read from
	 * data and autoboxed for get therefore finds its tag even though it is a different Integer
	 * object from the one stored. As with the name table, an unregistered value yields null, and a
	 * value shared by two tags resolves to whichever was put last.
	 */
	public static Map<Integer, ETag> fileTagValueMap = new HashMap<Integer, ETag>();
	
	/**
	 * Each field is a static final String initialized with a literal, which makes it a
	 * compile-time constant that the compiler copies into every class using it. After changing one
	 * of these strings, classes that read it must be recompiled as well, or they keep the old
	 * text. Nothing in this class connects an alias to an ETag or to either table.
	 */
	public static class ProtocolTypeAlias{
		/**
		 * 数据文件头
		 */
        public final static String HEAD_PROTOCOL_ALIAS = "head_protocol";
        /**
         * 患者信息
         */
        public final static String PATIENT_INFO_PROTOCOL_ALIAS = "patient_info_protocol";
        /**
         * 检测详细信息
         */
        public final static String EXAM_PROTOCOL_ALIAS = "exam_protocol";

        /**
         * 诊断信息
         */
        public final static String DIAGNOSE_PROTOCOL_ALIAS = "diagnose_protocol";

        /**
         * 数据文件文件尾
         */
        public final static String END_PROTOCOL_ALIAS = "end_protocol";

        /**
         * 心电波形数据
         */
        public final static String ECG_DATA_PROTOCOL_ALIAS = "ecg_wave_data_protocol";
        /**
         * 静态分析数据
         */
        public final static String STATIC_ANALYZE_PROTOCOL_ALIAS = "static_analyze_protocol";
	}

	static {
		fileTagValueMap.put(ETag.Verion.getTagValue(), ETag.Verion);
		fileTagValueMap.put(ETag.FileGUID.getTagValue(), ETag.FileGUID);
		fileTagValueMap.put(ETag.FileEOF.getTagValue(), ETag.FileEOF);
		// Each put is independent of the others, so the sequence has no effect on lookups except
		// where two tags yield the same key. For example, if tag A is put with value 7 and tag B
		// is put later with value 7, get(7) returns B. HashMap.put replaces the existing mapping
		// and returns the old one, which is discarded here.
		fileTagValueMap.put(ETag.Name.getTagValue(), ETag.Name);
		fileTagValueMap.put(ETag.ID.getTagValue(), ETag.ID);
		fileTagValueMap.put(ETag.Gender.getTagValue(), ETag.Gender);
		fileTagValueMap.put(ETag.Age.getTagValue(), ETag.Age);
		fileTagValueMap.put(ETag.Height.getTagValue(), ETag.Height);
		fileTagValueMap.put(ETag.Weight.getTagValue(), ETag.Weight);
		fileTagValueMap.put(ETag.WardNo.getTagValue(), ETag.WardNo);
		fileTagValueMap.put(ETag.ExamDepartment.getTagValue(), ETag.ExamDepartment);
		fileTagValueMap.put(ETag.Medicine.getTagValue(), ETag.Medicine);
		fileTagValueMap.put(ETag.DocHint.getTagValue(), ETag.DocHint);
		fileTagValueMap.put(ETag.Technician.getTagValue(), ETag.Technician);
		fileTagValueMap.put(ETag.Doctor.getTagValue(), ETag.Doctor);
		fileTagValueMap.put(ETag.Pacemaker.getTagValue(), ETag.Pacemaker);
		fileTagValueMap.put(ETag.DOB.getTagValue(), ETag.DOB);
		fileTagValueMap.put(ETag.BedNo.getTagValue(), ETag.BedNo);
		fileTagValueMap.put(ETag.Race.getTagValue(), ETag.Race);
		fileTagValueMap.put(ETag.Telephone.getTagValue(), ETag.Telephone);
		fileTagValueMap.put(ETag.Address.getTagValue(), ETag.Address);
		fileTagValueMap.put(ETag.Unit.getTagValue(), ETag.Unit);
		// The tags are listed in one fixed sequence that the name table below repeats line for
		// line. Keeping the two lists aligned is the practical way to check that a tag added to
		// one block is also in the other. A tag left out of one block can still be found through
		// one key but gives null through the other.
		fileTagValueMap.put(ETag.RecordDate.getTagValue(), ETag.RecordDate);
		fileTagValueMap.put(ETag.RecordTime.getTagValue(), ETag.RecordTime);
		fileTagValueMap.put(ETag.DeviceID.getTagValue(), ETag.DeviceID);
		fileTagValueMap.put(ETag.RecordType.getTagValue(), ETag.RecordType);
		fileTagValueMap.put(ETag.LeadoffInfo.getTagValue(), ETag.LeadoffInfo);
		fileTagValueMap.put(ETag.RecordStatus.getTagValue(), ETag.RecordStatus);
		fileTagValueMap.put(ETag.LowpassFilter.getTagValue(), ETag.LowpassFilter);
		fileTagValueMap.put(ETag.RecordSource.getTagValue(), ETag.RecordSource);
		fileTagValueMap.put(ETag.RegisterID.getTagValue(), ETag.RegisterID);
		fileTagValueMap.put(ETag.RequestPhysician.getTagValue(), ETag.RequestPhysician);
		fileTagValueMap.put(ETag.RequestDept.getTagValue(), ETag.RequestDept);
		fileTagValueMap.put(ETag.RequestTime.getTagValue(), ETag.RequestTime);
		fileTagValueMap.put(ETag.OrderID.getTagValue(), ETag.OrderID);
		fileTagValueMap.put(ETag.PatientSource.getTagValue(), ETag.PatientSource);
		fileTagValueMap.put(ETag.Institution.getTagValue(), ETag.Institution);
		fileTagValueMap.put(ETag.ExamPriority.getTagValue(), ETag.ExamPriority);
		fileTagValueMap.put(ETag.DeviceType.getTagValue(), ETag.DeviceType);
		fileTagValueMap.put(ETag.BaselineFilter.getTagValue(), ETag.BaselineFilter);
		fileTagValueMap.put(ETag.NotchFilter.getTagValue(), ETag.NotchFilter);
		fileTagValueMap.put(ETag.ExamDepartmentID.getTagValue(), ETag.ExamDepartmentID);
		fileTagValueMap.put(ETag.LeadSequence.getTagValue(), ETag.LeadSequence);
		fileTagValueMap.put(ETag.RequestDeptID.getTagValue(), ETag.RequestDeptID);
		fileTagValueMap.put(ETag.ExamReason.getTagValue(), ETag.ExamReason);
		fileTagValueMap.put(ETag.ClinDiag.getTagValue(), ETag.ClinDiag);
		fileTagValueMap.put(ETag.SeverityCode.getTagValue(), ETag.SeverityCode);
		fileTagValueMap.put(ETag.PrintStatus.getTagValue(), ETag.PrintStatus);
		fileTagValueMap.put(ETag.Custom1Title.getTagValue(), ETag.Custom1Title);
		fileTagValueMap.put(ETag.Custom1Content.getTagValue(), ETag.Custom1Content);
		fileTagValueMap.put(ETag.Custom2Title.getTagValue(), ETag.Custom2Title);
		fileTagValueMap.put(ETag.Custom2Content.getTagValue(), ETag.Custom2Content);
		fileTagValueMap.put(ETag.TechnicianID.getTagValue(), ETag.TechnicianID);
		fileTagValueMap.put(ETag.Disease_history.getTagValue(), ETag.Disease_history);
		fileTagValueMap.put(ETag.ExamFee.getTagValue(), ETag.ExamFee);
		fileTagValueMap.put(ETag.ExamFeeUnit.getTagValue(), ETag.ExamFeeUnit);
		// HashMap keeps no insertion order. Any caller that iterates keySet, values or entrySet of
		// either table gets an order unrelated to the order of these lines.
		fileTagValueMap.put(ETag.Conclusion.getTagValue(), ETag.Conclusion);
		fileTagValueMap.put(ETag.DiagnoseDate.getTagValue(), ETag.DiagnoseDate);
		fileTagValueMap.put(ETag.DiagnoseDoctor.getTagValue(), ETag.DiagnoseDoctor);
		fileTagValueMap.put(ETag.Diagnose.getTagValue(), ETag.Diagnose);
		fileTagValueMap.put(ETag.DiagnoseTime.getTagValue(), ETag.DiagnoseTime);
		fileTagValueMap.put(ETag.DiagnoseDoctorID.getTagValue(), ETag.DiagnoseDoctorID);
		fileTagValueMap.put(ETag.Tachy_Hr_Setting.getTagValue(), ETag.Tachy_Hr_Setting);
		fileTagValueMap.put(ETag.Brady_Hr_Setting.getTagValue(), ETag.Brady_Hr_Setting);
		fileTagValueMap.put(ETag.Axis_Setting.getTagValue(), ETag.Axis_Setting);
		// After the block, the size of each map is the number of distinct keys, not the number of
		// put lines. A key that appears twice occupies one entry, so size() can be smaller than
		// the count of registrations.
		fileTagValueMap.put(ETag.AvgWaveformSamplingPeriod.getTagValue(), ETag.AvgWaveformSamplingPeriod);
		fileTagValueMap.put(ETag.AvgSamplingFrequency.getTagValue(), ETag.AvgSamplingFrequency);
		fileTagValueMap.put(ETag.AvgWaveformCount.getTagValue(), ETag.AvgWaveformCount);
		fileTagValueMap.put(ETag.POnset.getTagValue(), ETag.POnset);
		fileTagValueMap.put(ETag.POffset.getTagValue(), ETag.POffset);
		fileTagValueMap.put(ETag.QRSOnset.getTagValue(), ETag.QRSOnset);
		fileTagValueMap.put(ETag.QRSOffset.getTagValue(), ETag.QRSOffset);
		fileTagValueMap.put(ETag.TOnset.getTagValue(), ETag.TOnset);
		fileTagValueMap.put(ETag.TOffset.getTagValue(), ETag.TOffset);
		fileTagValueMap.put(ETag.QRSMorphology.getTagValue(), ETag.QRSMorphology);
		fileTagValueMap.put(ETag.P1Amplitude.getTagValue(), ETag.P1Amplitude);
		fileTagValueMap.put(ETag.P2Amplitude.getTagValue(), ETag.P2Amplitude);
		fileTagValueMap.put(ETag.QAmplitude.getTagValue(), ETag.QAmplitude);
		fileTagValueMap.put(ETag.R1Amplitude.getTagValue(), ETag.R1Amplitude);
		fileTagValueMap.put(ETag.R2Amplitude.getTagValue(), ETag.R2Amplitude);
		fileTagValueMap.put(ETag.S1Amplitude.getTagValue(), ETag.S1Amplitude);
		fileTagValueMap.put(ETag.S2Amplitude.getTagValue(), ETag.S2Amplitude);
		fileTagValueMap.put(ETag.T1Amplitude.getTagValue(), ETag.T1Amplitude);
		fileTagValueMap.put(ETag.T2Amplitude.getTagValue(), ETag.T2Amplitude);
		fileTagValueMap.put(ETag.UAmplitude.getTagValue(), ETag.UAmplitude);
		fileTagValueMap.put(ETag.STjAmplitude.getTagValue(), ETag.STjAmplitude);
		fileTagValueMap.put(ETag.ST1Amplitude.getTagValue(), ETag.ST1Amplitude);
		fileTagValueMap.put(ETag.ST2Amplitude.getTagValue(), ETag.ST2Amplitude);
		fileTagValueMap.put(ETag.ST3Amplitude.getTagValue(), ETag.ST3Amplitude);
		fileTagValueMap.put(ETag.ST20Amplitude.getTagValue(), ETag.ST20Amplitude);
		fileTagValueMap.put(ETag.ST40Amplitude.getTagValue(), ETag.ST40Amplitude);
		fileTagValueMap.put(ETag.ST60Amplitude.getTagValue(), ETag.ST60Amplitude);
		fileTagValueMap.put(ETag.ST80Amplitude.getTagValue(), ETag.ST80Amplitude);
		fileTagValueMap.put(ETag.P1Duration.getTagValue(), ETag.P1Duration);
		fileTagValueMap.put(ETag.P2Duration.getTagValue(), ETag.P2Duration);
		fileTagValueMap.put(ETag.PDuration.getTagValue(), ETag.PDuration);
		fileTagValueMap.put(ETag.QDuration.getTagValue(), ETag.QDuration);
		fileTagValueMap.put(ETag.R1Duration.getTagValue(), ETag.R1Duration);
		fileTagValueMap.put(ETag.R2Duration.getTagValue(), ETag.R2Duration);
		fileTagValueMap.put(ETag.S1Duration.getTagValue(), ETag.S1Duration);
		fileTagValueMap.put(ETag.S2Duration.getTagValue(), ETag.S2Duration);
		fileTagValueMap.put(ETag.QRSDuration.getTagValue(), ETag.QRSDuration);
		fileTagValueMap.put(ETag.VAT.getTagValue(), ETag.VAT);
		fileTagValueMap.put(ETag.T1Duration.getTagValue(), ETag.T1Duration);
		fileTagValueMap.put(ETag.T2Duration.getTagValue(), ETag.T2Duration);
		fileTagValueMap.put(ETag.TDuration.getTagValue(), ETag.TDuration);
		fileTagValueMap.put(ETag.UDuration.getTagValue(), ETag.UDuration);
		fileTagValueMap.put(ETag.PRInterval.getTagValue(), ETag.PRInterval);
		fileTagValueMap.put(ETag.QTInterval.getTagValue(), ETag.QTInterval);
		fileTagValueMap.put(ETag.QTcbInterval.getTagValue(), ETag.QTcbInterval);
		fileTagValueMap.put(ETag.QTcFmInterval.getTagValue(), ETag.QTcFmInterval);
		fileTagValueMap.put(ETag.QTcFdInterval.getTagValue(), ETag.QTcFdInterval);
		fileTagValueMap.put(ETag.Delta.getTagValue(), ETag.Delta);
		fileTagValueMap.put(ETag.QRSNotch.getTagValue(), ETag.QRSNotch);
		// A caller holding only a tag number turns it into an ETag with one get on this table. A
		// null result tells it the number is not among the registered tags, so the check for null
		// has to happen before the tag is used.
		fileTagValueMap.put(ETag.RRInterval.getTagValue(), ETag.RRInterval);
		fileTagValueMap.put(ETag.PPInterval.getTagValue(), ETag.PPInterval);
		fileTagValueMap.put(ETag.PDuration_MB.getTagValue(), ETag.PDuration_MB);
		fileTagValueMap.put(ETag.PRInterval_MB.getTagValue(), ETag.PRInterval_MB);
		fileTagValueMap.put(ETag.QRSDuration_MB.getTagValue(), ETag.QRSDuration_MB);
		fileTagValueMap.put(ETag.QTInterval_MB.getTagValue(), ETag.QTInterval_MB);
		fileTagValueMap.put(ETag.QTcbAllInterval.getTagValue(), ETag.QTcbAllInterval);
		fileTagValueMap.put(ETag.QTcFmAllInterval.getTagValue(), ETag.QTcFmAllInterval);
		fileTagValueMap.put(ETag.QTcFdAllInterval.getTagValue(), ETag.QTcFdAllInterval);
		fileTagValueMap.put(ETag.PAllStartPos.getTagValue(), ETag.PAllStartPos);
		fileTagValueMap.put(ETag.PAllStopPos.getTagValue(), ETag.PAllStopPos);
		fileTagValueMap.put(ETag.QRSAllStartPos.getTagValue(), ETag.QRSAllStartPos);
		fileTagValueMap.put(ETag.QRSAllStopPos.getTagValue(), ETag.QRSAllStopPos);
		fileTagValueMap.put(ETag.TAllStartPos.getTagValue(), ETag.TAllStartPos);
		fileTagValueMap.put(ETag.TAllStopPos.getTagValue(), ETag.TAllStopPos);
		fileTagValueMap.put(ETag.TotalQRSAmp.getTagValue(), ETag.TotalQRSAmp);
		fileTagValueMap.put(ETag.PAxis.getTagValue(), ETag.PAxis);
		fileTagValueMap.put(ETag.QRSAxis.getTagValue(), ETag.QRSAxis);
		fileTagValueMap.put(ETag.TAxis.getTagValue(), ETag.TAxis);
		// All registration happens during class initialization. If getTagValue() or getTagName()
		// threw for any tag, initialization of this class would fail with
		// ExceptionInInitializerError, and every later use of the class would get
		// NoClassDefFoundError instead of a map.
		fileTagValueMap.put(ETag.HR.getTagValue(), ETag.HR);
		fileTagValueMap.put(ETag.RV5.getTagValue(), ETag.RV5);
		fileTagValueMap.put(ETag.RV6.getTagValue(), ETag.RV6);
		fileTagValueMap.put(ETag.SV1.getTagValue(), ETag.SV1);
		fileTagValueMap.put(ETag.SV2.getTagValue(), ETag.SV2);
		fileTagValueMap.put(ETag.Arrhythmia.getTagValue(), ETag.Arrhythmia);
		fileTagValueMap.put(ETag.AverageData.getTagValue(), ETag.AverageData);
		fileTagValueMap.put(ETag.AnalysisStartPos.getTagValue(), ETag.AnalysisStartPos);
		fileTagValueMap.put(ETag.LeadNum.getTagValue(), ETag.LeadNum);
		fileTagValueMap.put(ETag.SampleRate.getTagValue(), ETag.SampleRate);
		fileTagValueMap.put(ETag.SamplePoint.getTagValue(), ETag.SamplePoint);
		fileTagValueMap.put(ETag.ADResolution.getTagValue(), ETag.ADResolution);
		fileTagValueMap.put(ETag.ExamID.getTagValue(), ETag.ExamID);
		fileTagValueMap.put(ETag.DataBitSize.getTagValue(), ETag.DataBitSize);
		fileTagValueMap.put(ETag.BaselineValue.getTagValue(), ETag.BaselineValue);
		fileTagValueMap.put(ETag.EcgWaveData.getTagValue(), ETag.EcgWaveData);
		fileTagValueMap.put(ETag.PaceData.getTagValue(), ETag.PaceData);
		fileTagValueMap.put(ETag.AnalysisLead.getTagValue(), ETag.AnalysisLead);
		fileTagValueMap.put(ETag.AuxLead1.getTagValue(), ETag.AuxLead1);
		fileTagValueMap.put(ETag.AuxLead2.getTagValue(), ETag.AuxLead2);
		fileTagValueMap.put(ETag.SVEPer.getTagValue(), ETag.SVEPer);
		fileTagValueMap.put(ETag.BaseHR.getTagValue(), ETag.BaseHR);
		fileTagValueMap.put(ETag.AlgorithmBaseHR.getTagValue(), ETag.AlgorithmBaseHR);
		fileTagValueMap.put(ETag.PacemakerPosition.getTagValue(), ETag.PacemakerPosition);
		fileTagValueMap.put(ETag.EventmarkPosition.getTagValue(), ETag.EventmarkPosition);
		fileTagValueMap.put(ETag.ProcessPaceorNot.getTagValue(), ETag.ProcessPaceorNot);
		// AnalysisStartPos was already put earlier in this run. The repeated put maps the same key
		// to the same object, replacing the entry with an equal one, so the table still holds a
		// single entry for it and lookups return the same tag as before.
		fileTagValueMap.put(ETag.AnalysisStartPos.getTagValue(), ETag.AnalysisStartPos);
		
		
		// The second run registers the same tags under getTagName(). Both tables hold references
		// to the objects named by the ETag fields, so for one tag the results of a lookup by value
		// and a lookup by name are the identical object and compare equal with ==.
		fileTagNameMap.put(ETag.Verion.getTagName(), ETag.Verion);
		fileTagNameMap.put(ETag.FileGUID.getTagName(), ETag.FileGUID);
		fileTagNameMap.put(ETag.FileEOF.getTagName(), ETag.FileEOF);
		fileTagNameMap.put(ETag.Name.getTagName(), ETag.Name);
		fileTagNameMap.put(ETag.ID.getTagName(), ETag.ID);
		fileTagNameMap.put(ETag.Gender.getTagName(), ETag.Gender);
		fileTagNameMap.put(ETag.Age.getTagName(), ETag.Age);
		fileTagNameMap.put(ETag.Height.getTagName(), ETag.Height);
		fileTagNameMap.put(ETag.Weight.getTagName(), ETag.Weight);
		fileTagNameMap.put(ETag.WardNo.getTagName(), ETag.WardNo);
		fileTagNameMap.put(ETag.ExamDepartment.getTagName(), ETag.ExamDepartment);
		fileTagNameMap.put(ETag.Medicine.getTagName(), ETag.Medicine);
		fileTagNameMap.put(ETag.DocHint.getTagName(), ETag.DocHint);
		fileTagNameMap.put(ETag.Technician.getTagName(), ETag.Technician);
		fileTagNameMap.put(ETag.Doctor.getTagName(), ETag.Doctor);
		fileTagNameMap.put(ETag.Pacemaker.getTagName(), ETag.Pacemaker);
		fileTagNameMap.put(ETag.DOB.getTagName(), ETag.DOB);
		fileTagNameMap.put(ETag.BedNo.getTagName(), ETag.BedNo);
		fileTagNameMap.put(ETag.Race.getTagName(), ETag.Race);
		fileTagNameMap.put(ETag.Telephone.getTagName(), ETag.Telephone);
		fileTagNameMap.put(ETag.Address.getTagName(), ETag.Address);
		fileTagNameMap.put(ETag.Unit.getTagName(), ETag.Unit);
		// HashMap accepts a single null key. A tag whose getTagName() returned null would be
		// stored under null and reached with get(null), and a second such tag would replace the
		// first.
		fileTagNameMap.put(ETag.RecordDate.getTagName(), ETag.RecordDate);
		fileTagNameMap.put(ETag.RecordTime.getTagName(), ETag.RecordTime);
		fileTagNameMap.put(ETag.DeviceID.getTagName(), ETag.DeviceID);
		fileTagNameMap.put(ETag.RecordType.getTagName(), ETag.RecordType);
		fileTagNameMap.put(ETag.LeadoffInfo.getTagName(), ETag.LeadoffInfo);
		fileTagNameMap.put(ETag.RecordStatus.getTagName(), ETag.RecordStatus);
		fileTagNameMap.put(ETag.LowpassFilter.getTagName(), ETag.LowpassFilter);
		fileTagNameMap.put(ETag.RecordSource.getTagName(), ETag.RecordSource);
		fileTagNameMap.put(ETag.RegisterID.getTagName(), ETag.RegisterID);
		fileTagNameMap.put(ETag.RequestPhysician.getTagName(), ETag.RequestPhysician);
		fileTagNameMap.put(ETag.RequestDept.getTagName(), ETag.RequestDept);
		fileTagNameMap.put(ETag.RequestTime.getTagName(), ETag.RequestTime);
		fileTagNameMap.put(ETag.OrderID.getTagName(), ETag.OrderID);
		fileTagNameMap.put(ETag.PatientSource.getTagName(), ETag.PatientSource);
		fileTagNameMap.put(ETag.Institution.getTagName(), ETag.Institution);
		fileTagNameMap.put(ETag.ExamPriority.getTagName(), ETag.ExamPriority);
		fileTagNameMap.put(ETag.DeviceType.getTagName(), ETag.DeviceType);
		fileTagNameMap.put(ETag.BaselineFilter.getTagName(), ETag.BaselineFilter);
		fileTagNameMap.put(ETag.NotchFilter.getTagName(), ETag.NotchFilter);
		fileTagNameMap.put(ETag.ExamDepartmentID.getTagName(), ETag.ExamDepartmentID);
		fileTagNameMap.put(ETag.LeadSequence.getTagName(), ETag.LeadSequence);
		fileTagNameMap.put(ETag.RequestDeptID.getTagName(), ETag.RequestDeptID);
		fileTagNameMap.put(ETag.ExamReason.getTagName(), ETag.ExamReason);
		fileTagNameMap.put(ETag.ClinDiag.getTagName(), ETag.ClinDiag);
		fileTagNameMap.put(ETag.SeverityCode.getTagName(), ETag.SeverityCode);
		fileTagNameMap.put(ETag.PrintStatus.getTagName(), ETag.PrintStatus);
		fileTagNameMap.put(ETag.Custom1Title.getTagName(), ETag.Custom1Title);
		fileTagNameMap.put(ETag.Custom1Content.getTagName(), ETag.Custom1Content);
		fileTagNameMap.put(ETag.Custom2Title.getTagName(), ETag.Custom2Title);
		fileTagNameMap.put(ETag.Custom2Content.getTagName(), ETag.Custom2Content);
		fileTagNameMap.put(ETag.TechnicianID.getTagName(), ETag.TechnicianID);
		fileTagNameMap.put(ETag.Disease_history.getTagName(), ETag.Disease_history);
		fileTagNameMap.put(ETag.ExamFee.getTagName(), ETag.ExamFee);
		fileTagNameMap.put(ETag.ExamFeeUnit.getTagName(), ETag.ExamFeeUnit);
		fileTagNameMap.put(ETag.Conclusion.getTagName(), ETag.Conclusion);
		fileTagNameMap.put(ETag.DiagnoseDate.getTagName(), ETag.DiagnoseDate);
		fileTagNameMap.put(ETag.DiagnoseDoctor.getTagName(), ETag.DiagnoseDoctor);
		fileTagNameMap.put(ETag.Diagnose.getTagName(), ETag.Diagnose);
		fileTagNameMap.put(ETag.DiagnoseTime.getTagName(), ETag.DiagnoseTime);
		fileTagNameMap.put(ETag.DiagnoseDoctorID.getTagName(), ETag.DiagnoseDoctorID);
		// Names are stored exactly as getTagName() returns them. A caller looking up a name taken
		// from input must pass it in that exact form, including case and any surrounding
		// whitespace, since neither put nor get trims or folds case.
		fileTagNameMap.put(ETag.Tachy_Hr_Setting.getTagName(), ETag.Tachy_Hr_Setting);
		fileTagNameMap.put(ETag.Brady_Hr_Setting.getTagName(), ETag.Brady_Hr_Setting);
		fileTagNameMap.put(ETag.Axis_Setting.getTagName(), ETag.Axis_Setting);
		fileTagNameMap.put(ETag.AvgWaveformSamplingPeriod.getTagName(), ETag.AvgWaveformSamplingPeriod);
		fileTagNameMap.put(ETag.AvgSamplingFrequency.getTagName(), ETag.AvgSamplingFrequency);
		fileTagNameMap.put(ETag.AvgWaveformCount.getTagName(), ETag.AvgWaveformCount);
		fileTagNameMap.put(ETag.POnset.getTagName(), ETag.POnset);
		fileTagNameMap.put(ETag.POffset.getTagName(), ETag.POffset);
		fileTagNameMap.put(ETag.QRSOnset.getTagName(), ETag.QRSOnset);
		fileTagNameMap.put(ETag.QRSOffset.getTagName(), ETag.QRSOffset);
		fileTagNameMap.put(ETag.TOnset.getTagName(), ETag.TOnset);
		fileTagNameMap.put(ETag.TOffset.getTagName(), ETag.TOffset);
		fileTagNameMap.put(ETag.QRSMorphology.getTagName(), ETag.QRSMorphology);
		fileTagNameMap.put(ETag.P1Amplitude.getTagName(), ETag.P1Amplitude);
		fileTagNameMap.put(ETag.P2Amplitude.getTagName(), ETag.P2Amplitude);
		fileTagNameMap.put(ETag.QAmplitude.getTagName(), ETag.QAmplitude);
		fileTagNameMap.put(ETag.R1Amplitude.getTagName(), ETag.R1Amplitude);
		fileTagNameMap.put(ETag.R2Amplitude.getTagName(), ETag.R2Amplitude);
		fileTagNameMap.put(ETag.S1Amplitude.getTagName(), ETag.S1Amplitude);
		fileTagNameMap.put(ETag.S2Amplitude.getTagName(), ETag.S2Amplitude);
		fileTagNameMap.put(ETag.T1Amplitude.getTagName(), ETag.T1Amplitude);
		fileTagNameMap.put(ETag.T2Amplitude.getTagName(), ETag.T2Amplitude);
		fileTagNameMap.put(ETag.UAmplitude.getTagName(), ETag.UAmplitude);
		fileTagNameMap.put(ETag.STjAmplitude.getTagName(), ETag.STjAmplitude);
		fileTagNameMap.put(ETag.ST1Amplitude.getTagName(), ETag.ST1Amplitude);
		fileTagNameMap.put(ETag.ST2Amplitude.getTagName(), ETag.ST2Amplitude);
		fileTagNameMap.put(ETag.ST3Amplitude.getTagName(), ETag.ST3Amplitude);
		fileTagNameMap.put(ETag.ST20Amplitude.getTagName(), ETag.ST20Amplitude);
		fileTagNameMap.put(ETag.ST40Amplitude.getTagName(), ETag.ST40Amplitude);
		fileTagNameMap.put(ETag.ST60Amplitude.getTagName(), ETag.ST60Amplitude);
		fileTagNameMap.put(ETag.ST80Amplitude.getTagName(), ETag.ST80Amplitude);
		fileTagNameMap.put(ETag.P1Duration.getTagName(), ETag.P1Duration);
		fileTagNameMap.put(ETag.P2Duration.getTagName(), ETag.P2Duration);
		fileTagNameMap.put(ETag.PDuration.getTagName(), ETag.PDuration);
		fileTagNameMap.put(ETag.QDuration.getTagName(), ETag.QDuration);
		fileTagNameMap.put(ETag.R1Duration.getTagName(), ETag.R1Duration);
		fileTagNameMap.put(ETag.R2Duration.getTagName(), ETag.R2Duration);
		fileTagNameMap.put(ETag.S1Duration.getTagName(), ETag.S1Duration);
		fileTagNameMap.put(ETag.S2Duration.getTagName(), ETag.S2Duration);
		fileTagNameMap.put(ETag.QRSDuration.getTagName(), ETag.QRSDuration);
		fileTagNameMap.put(ETag.VAT.getTagName(), ETag.VAT);
		fileTagNameMap.put(ETag.T1Duration.getTagName(), ETag.T1Duration);
		fileTagNameMap.put(ETag.T2Duration.getTagName(), ETag.T2Duration);
		fileTagNameMap.put(ETag.TDuration.getTagName(), ETag.TDuration);
		fileTagNameMap.put(ETag.UDuration.getTagName(), ETag.UDuration);
		fileTagNameMap.put(ETag.PRInterval.getTagName(), ETag.PRInterval);
		fileTagNameMap.put(ETag.QTInterval.getTagName(), ETag.QTInterval);
		fileTagNameMap.put(ETag.QTcbInterval.getTagName(), ETag.QTcbInterval);
		fileTagNameMap.put(ETag.QTcFmInterval.getTagName(), ETag.QTcFmInterval);
		fileTagNameMap.put(ETag.QTcFdInterval.getTagName(), ETag.QTcFdInterval);
		fileTagNameMap.put(ETag.Delta.getTagName(), ETag.Delta);
		fileTagNameMap.put(ETag.QRSNotch.getTagName(), ETag.QRSNotch);
		fileTagNameMap.put(ETag.RRInterval.getTagName(), ETag.RRInterval);
		fileTagNameMap.put(ETag.PPInterval.getTagName(), ETag.PPInterval);
		fileTagNameMap.put(ETag.PDuration_MB.getTagName(), ETag.PDuration_MB);
		fileTagNameMap.put(ETag.PRInterval_MB.getTagName(), ETag.PRInterval_MB);
		fileTagNameMap.put(ETag.QRSDuration_MB.getTagName(), ETag.QRSDuration_MB);
		// Removing a line from only one of the two runs leaves that tag reachable through the
		// other key alone. Removing a tag from ETag itself makes the matching lines here fail to
		// compile, because each line refers to the field by name.
		fileTagNameMap.put(ETag.QTInterval_MB.getTagName(), ETag.QTInterval_MB);
		fileTagNameMap.put(ETag.QTcbAllInterval.getTagName(), ETag.QTcbAllInterval);
		fileTagNameMap.put(ETag.QTcFmAllInterval.getTagName(), ETag.QTcFmAllInterval);
		fileTagNameMap.put(ETag.QTcFdAllInterval.getTagName(), ETag.QTcFdAllInterval);
		fileTagNameMap.put(ETag.PAllStartPos.getTagName(), ETag.PAllStartPos);
		fileTagNameMap.put(ETag.PAllStopPos.getTagName(), ETag.PAllStopPos);
		fileTagNameMap.put(ETag.QRSAllStartPos.getTagName(), ETag.QRSAllStartPos);
		fileTagNameMap.put(ETag.QRSAllStopPos.getTagName(), ETag.QRSAllStopPos);
		fileTagNameMap.put(ETag.TAllStartPos.getTagName(), ETag.TAllStartPos);
		fileTagNameMap.put(ETag.TAllStopPos.getTagName(), ETag.TAllStopPos);
		fileTagNameMap.put(ETag.TotalQRSAmp.getTagName(), ETag.TotalQRSAmp);
		fileTagNameMap.put(ETag.PAxis.getTagName(), ETag.PAxis);
		fileTagNameMap.put(ETag.QRSAxis.getTagName(), ETag.QRSAxis);
		fileTagNameMap.put(ETag.TAxis.getTagName(), ETag.TAxis);
		fileTagNameMap.put(ETag.HR.getTagName(), ETag.HR);
		fileTagNameMap.put(ETag.RV5.getTagName(), ETag.RV5);
		fileTagNameMap.put(ETag.RV6.getTagName(), ETag.RV6);
		fileTagNameMap.put(ETag.SV1.getTagName(), ETag.SV1);
		fileTagNameMap.put(ETag.SV2.getTagName(), ETag.SV2);
		fileTagNameMap.put(ETag.Arrhythmia.getTagName(), ETag.Arrhythmia);
		fileTagNameMap.put(ETag.AverageData.getTagName(), ETag.AverageData);
		fileTagNameMap.put(ETag.AnalysisStartPos.getTagName(), ETag.AnalysisStartPos);
		fileTagNameMap.put(ETag.LeadNum.getTagName(), ETag.LeadNum);
		fileTagNameMap.put(ETag.SampleRate.getTagName(), ETag.SampleRate);
		fileTagNameMap.put(ETag.SamplePoint.getTagName(), ETag.SamplePoint);
		fileTagNameMap.put(ETag.ADResolution.getTagName(), ETag.ADResolution);
		fileTagNameMap.put(ETag.ExamID.getTagName(), ETag.ExamID);
		fileTagNameMap.put(ETag.DataBitSize.getTagName(), ETag.DataBitSize);
		fileTagNameMap.put(ETag.BaselineValue.getTagName(), ETag.BaselineValue);
		// A tag that exists in ETag but is not listed in these runs cannot be returned by either
		// map. Code that resolves tags only through these tables treats such a tag like an unknown
		// key and gets null.
		fileTagNameMap.put(ETag.EcgWaveData.getTagName(), ETag.EcgWaveData);
		fileTagNameMap.put(ETag.PaceData.getTagName(), ETag.PaceData);
		fileTagNameMap.put(ETag.AnalysisLead.getTagName(), ETag.AnalysisLead);
		fileTagNameMap.put(ETag.AuxLead1.getTagName(), ETag.AuxLead1);
		fileTagNameMap.put(ETag.AuxLead2.getTagName(), ETag.AuxLead2);
		fileTagNameMap.put(ETag.SVEPer.getTagName(), ETag.SVEPer);
		fileTagNameMap.put(ETag.BaseHR.getTagName(), ETag.BaseHR);
		fileTagNameMap.put(ETag.AlgorithmBaseHR.getTagName(), ETag.AlgorithmBaseHR);
		fileTagNameMap.put(ETag.PacemakerPosition.getTagName(), ETag.PacemakerPosition);
		fileTagNameMap.put(ETag.EventmarkPosition.getTagName(), ETag.EventmarkPosition);
		fileTagNameMap.put(ETag.ProcessPaceorNot.getTagName(), ETag.ProcessPaceorNot);
		// This repeat of AnalysisStartPos in the name table has the same outcome as in the value
		// table. The key already present is mapped again to the same object, and the entry count
		// does not change.
		fileTagNameMap.put(ETag.AnalysisStartPos.getTagName(), ETag.AnalysisStartPos);
		
	}
}
