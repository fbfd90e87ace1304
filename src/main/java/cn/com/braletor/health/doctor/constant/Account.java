package cn.com.braletor.health.doctor.constant;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiStaff;
import cn.com.braletor.health.doctor.network.httpservice.response.DoctorInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * The signed-in doctor: the user row of the local database, the account info of the last login
 * (doctor, institution, third-party system) and the staff record. Changes made through the
 * setters are written back to the user row.
 * <p>
 * Third-party (public-health system) account status: 0 binding failed, 1 bound, 2 not bound,
 * 3 under review.
 */
public class Account {

    public static final Account ACCOUNT = new Account();
    public static final Account instance = ACCOUNT;

    /** For callers that ask the companion for the current user. */
    public static final class Companion {
        public static Account currentUser() {
            return ACCOUNT;
        }
    }

    private User user;
    private AccountInfo accountInfo;
    private ApiStaff staff;
    private Integer identityVerifyState;

    private Account() {
    }

    public static Account getInstance() {
        return ACCOUNT;
    }

    /** Loads the user row of the given id, as the account to work with. */
    public void switchUser(long userId) {
        PreferenceUtil.edit().setLatestUserId(userId).commit2();
        reloadUser();
    }

    public void reloadUser() {
        user = UserStorage.getInstance().getCurrentUser();
    }

    public void setAccountInfo(AccountInfo info) {
        accountInfo = info;
        if (info != null) DictionaryStorage.getInstance().setInstitutions(info.getInstitutions()); // the screens read the doctor's institutions from the dictionary
        DoctorInfo doctor = info == null ? null : info.getDoctorInfo();
        if (doctor == null) {
            return;
        }
        User target = user != null && user.getUserId() == doctor.getUserId() ? user : new User();
        doctor.cloneTo(target);
        user = target;
        UserStorage.getInstance().save(doctor).subscribe(Functions.emptyConsumer(), IGNORE);
    }

    public void setStaff(ApiStaff staff) {
        this.staff = staff;
        if (staff != null && user != null) {
            staff.cloneTo(user);
        }
    }

    public void clear() {
        user = null;
        accountInfo = null;
        staff = null;
        identityVerifyState = null;
    }

    public long getUserId() {
        if (user != null) {
            return user.getUserId();
        } else if (accountInfo != null && accountInfo.getDoctorInfo() != null) {
            return accountInfo.getDoctorInfo().getUserId();
        }
        return PreferenceUtil.getLatestUserId();
    }

    public long getId() {
        return getUserId();
    }

    public long getAccountId() {
        return getUserId();
    }

    public long getDoctorId() {
        return getUserId();
    }

    public boolean isLoggedIn() {
        return getUserId() > 0 && !TextUtils.isEmpty(PreferenceUtil.getHttpToken());
    }

    public String getName() {
        if (user != null && user.getName() != null) {
            return user.getName();
        }
        return accountInfo != null && accountInfo.getDoctorInfo() != null ? accountInfo.getDoctorInfo().getName() : null;
    }

    public String getUserName() {
        return getName();
    }

    public String getDoctorName() {
        return getName();
    }

    /** The name shown for the doctor: the real name, else the nickname. */
    public String displayName() {
        String name = getName();
        if (name == null && user != null) {
            name = user.getNickname();
        }
        return name == null ? "" : name;
    }

    public String getPhone() {
        if (user != null && user.getPhoneNumber() != null) {
            return user.getPhoneNumber();
        }
        return accountInfo != null && accountInfo.getDoctorInfo() != null ? accountInfo.getDoctorInfo().getPhoneNumber() : null;
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public String getAvatarUrl() {
        if (user != null && user.getIconUrl() != null) {
            return user.getIconUrl();
        }
        return accountInfo != null && accountInfo.getDoctorInfo() != null ? accountInfo.getDoctorInfo().getIconUrl() : null;
    }

    public String getIcon() {
        return getAvatarUrl();
    }

    public boolean isDoctor() {
        return user == null || user.isDoctor();
    }

    /** The institution the doctor works for (the first one), or null. */
    public DoctorInstitutional getInstitutional() {
        DoctorInstitutional institutional = accountInfo == null ? null : accountInfo.getDoctorInstitutional();
        if (institutional == null && staff != null) {
            List<DoctorInstitutional> list = staff.getInstitutions();
            institutional = list == null || list.isEmpty() ? null : list.get(0);
        }
        return institutional;
    }

    public DoctorInstitutional getUser() {
        return getInstitutional();
    }

    public DoctorInstitutional currentAccount() {
        return getInstitutional();
    }

    public boolean isInstitutional() {
        return getInstitutional() != null;
    }

    public String getOrgName() {
        DoctorInstitutional institutional = getInstitutional();
        if (institutional != null) {
            return institutional.getName();
        }
        return user == null ? null : user.getOrganization();
    }

    public boolean isCloudPlatform() {
        DoctorInstitutional institutional = getInstitutional();
        return institutional != null && institutional.isCloudPlatform();
    }

    public boolean getUsesCloudPlatform() {
        return isCloudPlatform();
    }

    public boolean getUsesBaseHealthSystem() {
        DoctorInstitutional institutional = getInstitutional();
        return institutional != null && institutional.isBasicHealthSystem();
    }

    /** The basic health system keeps 44 characters of a diagnosis, the cloud platform 200. */
    public boolean usesShortDiagnosisLimit() {
        return getUsesBaseHealthSystem();
    }

    public boolean usesMediumDiagnosisLimit() {
        return isCloudPlatform();
    }

    /** The basic health system keeps 44 characters of tips, the cloud platform 60. */
    public boolean isShortTipsAccount() {
        return getUsesBaseHealthSystem();
    }

    public boolean isMediumTipsAccount() {
        return isCloudPlatform();
    }

    /** The next examination time is a field of the basic health system's form. */
    public boolean isNextTimeEnabled() {
        return getUsesBaseHealthSystem();
    }

    public int getThirdPartyAccountStatus() {
        if (identityVerifyState != null) {
            return identityVerifyState;
        }
        return user == null ? 2 : user.getIsBindPhis();
    }

    public int getAuthState() {
        return getThirdPartyAccountStatus();
    }

    public int getAccountType() {
        return getThirdPartyAccountStatus();
    }

    /** Records sync to the third-party system once the institution has one and the account is bound. */
    public boolean isSyncEnabled() {
        DoctorInstitutional institutional = getInstitutional();
        return institutional != null && institutional.hasThirdPartySystem() && getThirdPartyAccountStatus() == 1;
    }

    public void setIdentityVerifyState(Integer state) {
        identityVerifyState = state;
        if (user != null) {
            user.setIsBindPhis(state);
            save();
        }
    }

    public void setPhisAccount(String account) {
        if (user != null) {
            user.setPhisAccount(account);
            save();
        }
    }

    public void setWorkAddress(String address) {
        if (user != null) {
            user.setWorkAddress(address);
            save();
        }
    }

    public void setNickName(String nickName) {
        if (user != null) {
            user.setNickname(nickName);
            save();
        }
    }

    public void setAvatar(String url) {
        if (user != null) {
            user.setIconUrl(url);
            save();
        }
    }

    public void setProfileDate(Date date) {
        if (user != null) {
            user.setBirthDay(date);
            save();
        }
    }

    public void setProfileType(byte type) {
        if (user != null) {
            user.setJobType(type);
            save();
        }
    }

    public void setApplyFlags(byte jobTitle, byte jobType) {
        if (user != null) {
            user.setJobTitle(jobTitle);
            user.setJobType(jobType);
            save();
        }
    }

    public void setRealNameAuthState(byte state) {
        if (user != null) {
            user.setAuthStatus(state);
            user.setIsAuthenticated(state); // the real-name row reads this
            save();
        }
    }

    public void setQualificationAuthState(byte state) {
        if (user != null) {
            user.setIsQualified(state);
            save();
        }
    }

    public void setWorkAuthState(byte state) {
        if (user != null) {
            user.setIsWorked(state);
            save();
        }
    }

    private static final Consumer<Throwable> IGNORE = Functions.emptyConsumer();

    private void save() {
        UserStorage.getInstance().update(user).subscribe(Functions.emptyConsumer(), IGNORE);
    }
}
