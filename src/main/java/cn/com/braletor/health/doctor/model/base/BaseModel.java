/*
 * Shared helpers for model classes: reading the server's reTime header as a Date, turning objects
 * into maps or multipart parts, guessing a file's media type, and looking up per-API last-request
 * times in DataUpdateInfoStorage. Incremental syncs combine these in a set order: read the stored
 * time with getLastRequestTime, request changes since then, then save the time from
 * getResponseDate2.
 */
package cn.com.braletor.health.doctor.model.base;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.httpservice.request.FileRequestBody;
import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.util.MediaMetadataUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.type.TypeFactory;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Response;

/**
 * 最底层的model, 只负责做一些函数支持以及接口最纯粹的转接工作
 */
public class BaseModel {

    private Date parseServerTime(Headers headers) {
        // A missing or empty reTime header yields the device's current time instead of a server
        // time.
        String serverDateString = headers.get("reTime");
        if (TextUtils.isEmpty(serverDateString)) {
            return new Date();
        }
        return IServerProtocol.timeTransformation.parse(serverDateString);
    }

    protected Map<String, Object> convertToMap(Object obj) {
        // Round-trips the object through JSON with nonNullMapper to get a property map. Any
        // failure is printed and null is returned, so callers must handle null; convertToStringMap
        // below works the same way with String values.
        try {
            byte[] objBytes = JsonCodec.nonNullMapper.writeValueAsBytes(obj);
            Map<String, Object> objMap = JsonCodec.nonNullMapper.readValue(objBytes, TypeFactory.defaultInstance().constructMapType(Map.class, String.class, Object.class));
            return objMap;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Map<String, String> convertToStringMap(Object obj) {
        try {
            byte[] objBytes = JsonCodec.nonNullMapper.writeValueAsBytes(obj);
            Map<String, String> objMap = JsonCodec.nonNullMapper.readValue(objBytes, TypeFactory.defaultInstance().constructMapType(Map.class, String.class, String.class));
            return objMap;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected MediaType inferMediaType(File file) {
		String mediaType = null;
		String filePath = file.getName();
		if (!TextUtils.isEmpty(filePath)) {
			// The text after the last dot decides the type, ignoring case: "scan.JPEG" gives
			// image/jpg, while "notes" or "archive." (empty suffix) match nothing and fall through
			// to metadata extraction.
			int lastIndex = filePath.lastIndexOf('.');
			if (lastIndex >= 0) {
				String suffix = filePath.substring(lastIndex + 1);
				if ("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)) {
					mediaType = "image/jpg";
				} else if ("png".equalsIgnoreCase(suffix)) {
					mediaType = "image/png";
				} else if ("xml".equalsIgnoreCase(suffix)) {
					mediaType = "text/xml";
				} else if ("pdf".equalsIgnoreCase(suffix)) {
					mediaType = "application/pdf";
				}
			}
		}
		
		if (TextUtils.isEmpty(mediaType)) {
		    Timber.log("can not infer the Media type from suffix of the file: " + file.getPath());
			// Unknown suffixes are probed by MediaMetadataUtil; if that also finds nothing, the
			// generic octet-stream type is used.
			mediaType = new MediaMetadataUtil().extractMetadata(file.getPath()).getMimeType();
			if (TextUtils.isEmpty(mediaType)) {
				mediaType = "application/octet-stream";
			}
		}
		
		return MediaType.parse(mediaType);
	}

    /**
     * 获取服务器给的日期
     */
    public Date getResponseDate(Response response) {
        return parseServerTime(response.headers());
    }


    /**
     * 获取服务器给的日期
     */
    public Date getResponseDate2(retrofit2.Response response) {
        Headers headers = response.headers();
        return parseServerTime(headers);
    }

	protected MultipartBody.Part toMultipartPart(String name, Object value) {
		// A null value, an empty string or an empty list produces no part (null), so callers must
		// skip null results when building a request.
		if (value == null) {
			return null;
		}
		
		if (value instanceof String) {
			if (((String) value).length() == 0) {
				return null;
			}
		}
		
		if (value instanceof File) {
			File file = (File) value;
            MediaType mediaType = inferMediaType(file);
            FileRequestBody body = new FileRequestBody(mediaType, file);
            // The file's full path, not just its name, is sent as the form-data filename.
            return MultipartBody.Part.createFormData(name, file.getPath(), body);
		}
		else if (value instanceof List) {
			if (((List) value).isEmpty()) {
				return null;
			}
			
			// List elements are joined by their toString with commas, so [1, 2, 3] becomes
			// "1,2,3". Deleting the trailing comma cannot fail because empty lists returned
			// earlier.
			StringBuilder sb = new StringBuilder();
			for (final Object o : ((List) value)) {
				sb.append(o);
				sb.append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			return MultipartBody.Part.createFormData(name, sb.toString());
		}
		
		return MultipartBody.Part.createFormData(name, value.toString());
	}

protected byte getVersion(){
    return 2;
}

	public Observable<Date> getLastRequestTime(String url, Object... params) {
		// Emits the stored last request time for this key and parameter set. A record without a
		// time, or no record at all, gives the epoch (Date 0).
		return DataUpdateInfoStorage.getInstance().queryByApiKey(url, params)
            .map(new Function<DataUpdateInfo, Date>() {
                @Override
                public Date apply(@NonNull DataUpdateInfo dataUpdateInfo) throws Exception {
                    Date lastRequestTime = dataUpdateInfo.getLastRequestTime();
                    if (null == lastRequestTime) {
                        lastRequestTime = new Date(0);
                    }
                    return lastRequestTime;
                }
            }).defaultIfEmpty(new Date(0));
	}

    public Observable<String> getLastRequestTimeString(String url, Object... params) {
		return getLastRequestTime(url, params)
            .map(IServerProtocol.timeTransformation::format);
	}

	/**
	 * constructing a new sequence
	 */
    public Observable<List<String>> batchRequest(String url, List list) {
		return Observable.just(list)
            .map(new Function<List, List<String>>() {
                @Override
                public List<String> apply(@NonNull List originValues) throws Exception {
                    // Looks up each value's time string in input order. A value whose lookup emits
                    // nothing is skipped, so the result can be shorter than the input and indexes
                    // need not line up.
                    List<String> convertedValues = new ArrayList<>();
                    for (Object value : originValues) {
                        try {
                            String lastRequestTimeString = getLastRequestTimeString(url, value)
                                .blockingSingle();
                            convertedValues.add(lastRequestTimeString);
                        } catch (NoSuchElementException e) {
                            /**
                             * ref to doc of {@link Observable::blockingSingle}
                    	     */
                        }
                    }
                    return convertedValues;
                }
            });
	}
}
