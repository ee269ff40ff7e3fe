/*
 * Edits the personal details of the resume selected by ResumeDetailActivity.id by moving them
 * between a form and a PersonalInfoData record obtained through RealmController. getPersonalInfo
 * copies the record into the text fields, radio groups and photo view. setPersonalInfo reads the
 * form back through getString and changes the same record inside a Realm transaction. The photo
 * comes from the cropping library, and its JPEG bytes wait in byteArray until the next save, so
 * loading, cropping and saving all share that field.
 */
package com.ixneno.resumemaker.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.PersonalInfoData;
import com.ixneno.resumemaker.utils.DatepickerDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Form fragment for one resume's personal details, keyed by ResumeDetailActivity.id. It loads the
 * stored record when it becomes visible and writes the form back when it is hidden or the editor is
 * left while it is shown.
 */
public class PersonalDetFragment extends Fragment implements  View.OnClickListener {

    String TAG = "PersonalInfo";

    View view;

    ImageView upload_photo_iv;

    EditText your_name_et,designation_edittext,email_id_et,mono_et,dob_et,nationaliity_et,address_et,language_et;

    /**
     * Trimmed form values that getString fills just before setPersonalInfo copies them into the
     * record.
     */
    String your_name,designation,email_id,mono,address, dob,language,gender,marital_status,nationality;

    /**
     * Record set by getPersonalInfo; setPersonalInfo changes this same object, so a save relies on
     * a load having run first.
     */
    PersonalInfoData personalInfoData;

    private int PIC_CROP =202;

    private int IMAGE_PICk =202;

    RadioGroup signature_radio_group,gender_radio_group,marital_status_radio_group;

    Realm realm;

    /**
     * Current photo as JPEG bytes, taken from the stored record on load or from a finished crop,
     * and written back on every save; null means no photo.
     */
    byte[] byteArray;

    ImageButton calender;

    String id;

    String resumeID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_personal_det,container,false);


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every later load and save reads these view fields, so they must be bound before either
        // runs.
        your_name_et=view.findViewById(R.id.name_edittext);
        designation_edittext=view.findViewById(R.id.designation_edittext);
        mono_et=view.findViewById(R.id.contact_no_edittext);
        address_et=view.findViewById(R.id.address_edittext);
        email_id_et=view.findViewById(R.id.email_edittext);
        nationaliity_et=view.findViewById(R.id.nationality_edittext);
        dob_et=view.findViewById(R.id.bdate_edittext);
        language_et=view.findViewById(R.id.language_edittext);

        upload_photo_iv=view.findViewById(R.id.upload_photo);
        calender=view.findViewById(R.id.calender);

        upload_photo_iv.setOnClickListener(PersonalDetFragment.this);
        // The date picker writes its chosen date into dob_et, and getString then reads it like any
        // other field.
        calender.setOnClickListener(new DatepickerDialog(getActivity(),dob_et,0));

        gender_radio_group=view.findViewById(R.id.gender_radiogroup);
        marital_status_radio_group=view.findViewById(R.id.marital_status_radiogroup);
        signature_radio_group=view.findViewById(R.id.signature_radio_group);

        getNextId();
        // A page that is attached again gets new, empty views: they are filled from Realm here.
        getPersonalInfo();
    }

    /**
     * Returns false when the field's text is empty or only whitespace, and true otherwise.
     */
    public boolean validationField(EditText view, String val){

        if (view.getText().toString().trim().equals("")){

            return false;
        }
        else {
            return true;

        }



    }


    private void getPersonalInfo(){

        // Takes the Realm instance that setPersonalInfo later uses to open its write transaction.
        realm= RealmController.with(this).getRealm();

        personalInfoData=RealmController.with(this).getPersonalData(ResumeDetailActivity.id);

        your_name_et.setText(personalInfoData.getName());
        designation_edittext.setText(personalInfoData.getDesignation());
        mono_et.setText(personalInfoData.getContactNo());
        address_et.setText(personalInfoData.getAddress());
        email_id_et.setText(personalInfoData.getEmailID());
        nationaliity_et.setText(personalInfoData.getNationality());
        dob_et.setText(personalInfoData.getDateOfBirth());
        language_et.setText(personalInfoData.getLanguage());

        // A null value leaves the radio group as it is. Stored values are radio-button labels
        // taken by getString, so they are matched against the same string resources, and any
        // gender other than the female or male string checks the third button.
        if (personalInfoData.getGender()!=null) {
            if (personalInfoData.getGender().equals(getString(R.string.details_gender_f))) {
                RadioButton radioButton = view.findViewById(R.id.gender_femail);
                radioButton.setChecked(true);
            } else if (personalInfoData.getGender().equals(getString(R.string.details_gender_m))) {
                RadioButton radioButton = view.findViewById(R.id.gender_mail);
                radioButton.setChecked(true);
            } else {
                RadioButton radioButton = view.findViewById(R.id.gender_other);
                radioButton.setChecked(true);
            }
        }

        // Any non-null status other than the married string checks the unmarried button.
        if (personalInfoData.getMaritalStatus()!=null) {
            if (personalInfoData.getMaritalStatus().equals(getString(R.string.details_marital_status_married))) {

                RadioButton radioButton = view.findViewById(R.id.martial_married_radio_btn);
                radioButton.setChecked(true);
            } else {
                RadioButton radioButton = view.findViewById(R.id.martial_unmarried_radio_btn);
                radioButton.setChecked(true);
            }
        }


        byteArray=personalInfoData.getProfilePic();

        if (byteArray!=null) {
            // Decodes the full length of the stored bytes into the bitmap shown as the photo.
            Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, personalInfoData.getProfilePic().length);

            upload_photo_iv.setImageBitmap(image);
        }
    }

    private void getString(){

        // Each value is trimmed, so a field holding only spaces is saved as an empty string.
        your_name=your_name_et.getText().toString().trim();
        designation=designation_edittext.getText().toString().trim();
        mono=mono_et.getText().toString().trim();
        address=address_et.getText().toString().trim();
        email_id=email_id_et.getText().toString().trim();
        nationality=nationaliity_et.getText().toString().trim();
        dob=dob_et.getText().toString().trim();
        language=language_et.getText().toString().trim();

        // The checked button is looked up by id in this fragment's view, and its label becomes the
        // stored value, which is why getPersonalInfo compares against label strings.
        RadioButton gender_radio_button=view.findViewById(gender_radio_group.getCheckedRadioButtonId());
        gender=gender_radio_button.getText().toString().trim();

        RadioButton marriage_radio_button=view.findViewById(marital_status_radio_group.getCheckedRadioButtonId());
        marital_status=marriage_radio_button.getText().toString().trim();

    }

    private void getNextId(){


       id= UUID.randomUUID().toString();

    }

    private void setPersonalInfo(){

        getString();

        // Realm accepts changes to a managed object only inside a write transaction, so the
        // transaction opens before any setter runs.
        realm.beginTransaction();

        personalInfoData.setName(your_name);
        personalInfoData.setDesignation(designation);
        personalInfoData.setEmailID(email_id);
        personalInfoData.setContactNo(mono);
        personalInfoData.setAddress(address);
        personalInfoData.setGender(gender);
        personalInfoData.setDateOfBirth(dob);
        personalInfoData.setMaritalStatus(marital_status);
        personalInfoData.setLanguage(language);
        personalInfoData.setNationality(nationality);
        // Saves whatever photo bytes are current, including null when no photo was ever loaded or
        // chosen.
        personalInfoData.setProfilePic(byteArray);

        // The updated record is handed to the controller under the same resume id it was loaded
        // with.
        RealmController.with(this).setPersonalData(ResumeDetailActivity.id,personalInfoData);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Save when hidden and load when shown, each only when a view exists, since without one
        // there are no form fields; a view made later is loaded in onActivityCreated.
        if(!isVisibleToUser){

            if(getView()!=null){

                setPersonalInfo();
            }
        }
        else if (getView()!=null) {

            getPersonalInfo();

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the editor on this page hides no page, so the form is saved here.
        if (getUserVisibleHint()) {
            setPersonalInfo();
        }
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()){

            case R.id.upload_photo:

                // Starts the cropping activity with this fragment as the result target, so the
                // image comes back to onActivityResult below; the library is asked for a 400 by
                // 400 output.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("My Crop")
                        .setCropMenuCropButtonTitle("Done")
                        .setRequestedSize(400, 400)
                        .setCropMenuCropButtonIcon(R.drawable.ic_save)
                        .start(this.getContext(),PersonalDetFragment.this);

                break;
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the crop request code is handled, and a cancelled crop leaves byteArray holding the
        // previous photo.
        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {

                upload_photo_iv.setImageURI(result.getUri());
                // The cropped file is read again and re-encoded, so the form that gets stored is
                // JPEG bytes rather than the URI.
                byteArray=convertImageToByte(result.getUri());

            }

        }
    }

    public byte[] convertImageToByte( Uri uri){
        byte[] data = null;
        try {
            ContentResolver cr = getActivity().getBaseContext().getContentResolver();
            InputStream inputStream = cr.openInputStream(uri);
            // Decodes the file to a bitmap and closes the stream before re-encoding it at JPEG
            // quality 100. An IOException while opening or closing is printed and null is
            // returned, which a later save stores as no photo.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
