/*
 * A plain data holder for one user's profile, school, grade, book, edition and login details.
 * Every field is public and also has a getter and setter that read or write it directly, with no
 * checks or conversion. Two static nested classes describe the entries of the edition list and of
 * the subject-and-class list. Two accessor pairs, getEditionID/setEditionID and
 * getMOD_ED/setMOD_ED, both work on the same MOD_ED field.
 */
package com.zalrino.sunnytask.info;

import java.util.ArrayList;

public class UserBean 
{
	public String UserID; 
	public String UserName; 
	public int UserRoles; 
	public String TrueName; 
	public String AvatarUrl; 
	public int SchoolID;
	public String Stage;
	public int Award;
	public String Phone;
	public String SecurityPhone;
	public String TelPhone;
	public int Source;
	public String ClassID;
	public String GradeName;
	public String GradeID;
	public String BookReelID;
	/**
	 * The setter stores the caller's list reference and the getter hands back that same reference,
	 * so changes made to the list outside this bean show up here too; the same holds for the other
	 * three list fields.
	 */
	public ArrayList<com.zalrino.sunnytask.info.BookInfo> BookList;

	/**
	 * This field is reached through two accessor pairs, getEditionID/setEditionID and
	 * getMOD_ED/setMOD_ED, so a value written through either pair is read back by both.
	 */
	public String MOD_ED;//教材版本id

	public String LastLoginDate;
	public String Token;//用户登录后根据此token获取数据
	public String UserCount;
	public String MOD_EDName;
	public ArrayList<SubjectInfo> SubjectList;//科目信息
	/**
	 * This field has the same name as the nested class Editions; Java keeps field names and type
	 * names separate, so ArrayList<Editions> here and in the accessors still names the nested
	 * type.
	 */
	public ArrayList<Editions> Editions;	//教材版本信息
	public ArrayList<SubjectAndClass> SubjectAndClass;//班级科目



	/**
	 * Like the other list accessors, this returns the stored reference, which stays null until a
	 * setter or direct field write fills it.
	 */
	public ArrayList<SubjectAndClass> getSubjectAndClass() {
		return SubjectAndClass;
	}

	public void setSubjectAndClass(ArrayList<SubjectAndClass> subjectAndClass) {
		SubjectAndClass = subjectAndClass;
	}

	public ArrayList<Editions> getEditions() {
		return Editions;
	}

	public void setEditions(ArrayList<Editions> editions) {
		Editions = editions;
	}

	public ArrayList<SubjectInfo> getSubjectList() {
		return SubjectList;
	}

	public void setSubjectList(ArrayList<SubjectInfo> subjectList) {
		SubjectList = subjectList;
	}

	public String getMOD_EDName() {
		return MOD_EDName;
	}

	public void setMOD_EDName(String mOD_EDName) {
		MOD_EDName = mOD_EDName;
	}

	public String getGradeID() {
		return GradeID;
	}
	public void setGradeID(String gradeID) {
		GradeID = gradeID;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getBookReelID() {
		return BookReelID;
	}
	public void setBookReelID(String bookReelID) {
		BookReelID = bookReelID;
	}
	public String getClassID() {
		return ClassID;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public ArrayList<com.zalrino.sunnytask.info.BookInfo> getBookList() {
		return BookList;
	}
	public void setBookList(ArrayList<com.zalrino.sunnytask.info.BookInfo> bookList) {
		BookList = bookList;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/**
	 * Returns MOD_ED; it gives the same result as getMOD_ED.
	 */
	public String getEditionID() {
		return MOD_ED;
	}
	/**
	 * Writes MOD_ED, so after setEditionID("x") both getEditionID() and getMOD_ED() return "x".
	 */
	public void setEditionID(String editionID) {
		MOD_ED = editionID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getUserRoles() {
		return UserRoles;
	}
	public void setUserRoles(int userRoles) {
		UserRoles = userRoles;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}
	public int getSchoolID() {
		return SchoolID;
	}
	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}
	public String getStage() {
		return Stage;
	}
	public void setStage(String stage) {
		Stage = stage;
	}
	public int getAward() {
		return Award;
	}
	public void setAward(int award) {
		Award = award;
	}
	public String getSecurityPhone() {
		return SecurityPhone;
	}
	public void setSecurityPhone(String securityPhone) {
		SecurityPhone = securityPhone;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public int getSource() {
		return Source;
	}
	public void setSource(int source) {
		Source = source;
	}
	public String getLastLoginDate() {
		return LastLoginDate;
	}
	public void setLastLoginDate(String lastLoginDate) {
		LastLoginDate = lastLoginDate;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	/**
	 * Same field as getEditionID; the two getters cannot disagree.
	 */
	public String getMOD_ED() {
		return MOD_ED;
	}
	public void setMOD_ED(String mOD_ED) {
		MOD_ED = mOD_ED;
	}

	public String getUserCount() {
		return UserCount;
	}

	public void setUserCount(String userCount) {
		UserCount = userCount;
	}

	/**
	 * One entry of the Editions list: an id and a display name. It is static, so entries can be
	 * built without a UserBean instance.
	 */
	public static class Editions{
		public String EditionId;
		public String EditionName;

		public String getEditionId() {
			return EditionId;
		}

		public void setEditionId(String editionId) {
			EditionId = editionId;
		}

		public String getEditionName() {
			return EditionName;
		}

		public void setEditionName(String editionName) {
			EditionName = editionName;
		}
	}

	/**
	 * One entry of the SubjectAndClass list, pairing a subject with a class, each given by an id
	 * and a name; like Editions, it is static and can be built on its own.
	 */
	public static class SubjectAndClass{
		public String SubjectId;
		public String SubjectName;
		public String ClassId;
		public String ClassName;

		public String getSubjectId() {
			return SubjectId;
		}

		public void setSubjectId(String subjectId) {
			SubjectId = subjectId;
		}

		public String getSubjectName() {
			return SubjectName;
		}

		public void setSubjectName(String subjectName) {
			SubjectName = subjectName;
		}

		public String getClassId() {
			return ClassId;
		}

		public void setClassId(String classId) {
			ClassId = classId;
		}

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}

	}
	
	
	
	
}
