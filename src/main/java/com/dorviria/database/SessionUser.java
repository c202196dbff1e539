/*
 * In-memory copy of one session row, pairing the local row id with the user's fields. Boolean
 * flags come in as integer codes and go out as 0 or 1 through the get...Code methods, matching the
 * INTEGER columns; referredBy stays a String and is parsed only when isReferredBy asks. isLoggedIn
 * judges from the stored fields alone, and resetSession blanks them.
 */
package com.dorviria.database;

import com.dorviria.helper.StringHelper;

public class SessionUser extends Model {
	/**
	 * Local row id, kept apart from userId; resetSession leaves it untouched.
	 */
	private long id;
	private int userId;
	private String username;
	private String password;
	private String email;
	private String token;
	private String gcmToken;
	private int point;
	private String referralCode;
	private String referredBy;
	private boolean isLikeFb;
	private String fbID;
	private String gID;
	private String phoneNumber;
	private String gender;
	private String birthday;
	private String image;
	private boolean isWatchTutorial;
	private boolean isRateApp;
	private boolean isActive;
	@Override
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getGcmToken() {
		return gcmToken;
	}
	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public String getReferralCode() {
		return referralCode;
	}
	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}
	public String getReferredBy() {
		return referredBy;
	}
	/**
	 * True only when referredBy parses as a positive int: "12" gives true, "0" or "-3" give false,
	 * and null, "" (as after resetSession) or "abc" throw inside the try, print a stack trace and
	 * give false.
	 */
	public boolean isReferredBy(){
		boolean refByNonZero = false;
		try {
			int refBy = Integer.parseInt(referredBy);
			if(refBy > 0)
				refByNonZero = true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return refByNonZero;
	}
	public void setReferredBy(String referredBy) {
		this.referredBy = referredBy;
	}
	public boolean isLikeFb() {
		return this.isLikeFb;
	}
	/**
	 * Only a code of exactly 1 sets the flag; 2 or -1 give false and getIsLikeFbCode then returns
	 * 0, so codes other than 0 or 1 do not survive a round trip. The other int setters work the
	 * same way.
	 */
	public void setIsLikeFb(int isLikeFb) {
		this.isLikeFb = convertIntToBoolean(isLikeFb);
	}
	public String getFbID() {
		return fbID;
	}
	public void setFbID(String fbID) {
		this.fbID = fbID;
	}
	public String getgID() {
		return gID;
	}
	public void setgID(String gID) {
		this.gID = gID;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public boolean isWatchTutorial() {
		return isWatchTutorial;
	}
	
	public void setIsWatchTutorial(int isWatchTutorial) {
		this.isWatchTutorial = convertIntToBoolean(isWatchTutorial);
	}
	public boolean isRateApp() {
		return isRateApp;
	}
	public void setIsRateApp(int isRateApp){
		this.isRateApp = convertIntToBoolean(isRateApp);
	}

	public int getIsLikeFbCode(){
		return convertBooleanToInt(this.isLikeFb);
	}
	
	public int getIsWatchTutorialCode() {
		return convertBooleanToInt(this.isWatchTutorial);
	}

	public int getIsRateAppCode(){
		return convertBooleanToInt(this.isRateApp);
	}

	public void setIsActive(int isActive){
		this.isActive = convertIntToBoolean(isActive);
	}
	
	public boolean isActive(){
		return this.isActive;
	}
	
	private int convertBooleanToInt(boolean boolValue){
		return (boolValue) ? 1 : 0; 
	}
	
	private boolean convertIntToBoolean(int codeInt){
		return (codeInt == 1) ? true : false;
	}
	
	/**
	 * All five checks must pass, so a user with userId 0 or with 0 points counts as not logged in,
	 * even when a token is set.
	 */
	public boolean isLoggedIn(){
		return (
				this.getUserId() > 0 &&
				!StringHelper.isNullOrEmpty(this.getEmail()) &&
				!StringHelper.isNullOrEmpty(this.getUsername()) &&
				!StringHelper.isNullOrEmpty(this.getToken()) &&
				this.getPoint() > 0
			);
	}
	
	/**
	 * Sets every field except id to 0, false or the empty string rather than null; afterwards
	 * isLoggedIn returns false, because userId is 0.
	 */
	public void resetSession(){
		this.userId = 0;
		this.username = "";
		this.password = "";
		this.email = "";
		this.token = "";
		this.gcmToken = "";
		this.point = 0;
		this.referralCode = "";
		this.referredBy = "";
		this.isLikeFb = false;
		this.fbID = "";
		this.gID = "";
		this.phoneNumber = "";
		this.gender = "";
		this.birthday = "";
		this.image = "";
		this.isWatchTutorial = false;
		this.isRateApp = false;
		this.isActive = false;
	}
	
	@Override
	public String toString() {
		return 	"Session user => id: "  	 	+ this.id +
				", user_id: " 	 	+ this.userId +
				", username: " 	 	+ this.username +
				", email: "		 	+ this.email +
				", point: "		 	+ this.point +
				", referral code: " + this.referralCode +
				", referred_by: " 	+ this.referredBy + 
				", nomor_hp: "		+ this.phoneNumber +
				", gender: " 		+ this.gender +
				", birthday: " 		+ this.birthday +
				", is_watch_tutorial: " + this.isWatchTutorial +
				", is_rate_app: " + this.isRateApp +
				", is like fb: " + this.isLikeFb() +
				", fb_id: " 		+ this.fbID + 
				", google_id: " 	+ this.gID +
				", is active: " + this.isActive +
				", image: " + this.image + 
				", gcm_token: " + this.gcmToken +
				", token:: " + this.getToken();
	}
	
}
