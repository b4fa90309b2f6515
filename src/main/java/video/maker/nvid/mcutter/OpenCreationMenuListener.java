package video.maker.nvid.mcutter;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * After a merge, reopens CreationMenuActivity with outputPath under "videofilename" and "for" set
 * to "video". It then finishes and plays the back-slide animation, which must follow finish().
 */
class OpenCreationMenuListener implements SweetAlertDialog.OnSweetClickListener {
    final NewMergeVideoActivity.MergeVideoTask owner;

    OpenCreationMenuListener(NewMergeVideoActivity.MergeVideoTask mergeVideoTask) {
        owner = mergeVideoTask;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        Intent intent = new Intent(owner.activity.getApplicationContext(), CreationMenuActivity.class);
        intent.putExtra("videofilename", owner.activity.outputPath);
        intent.putExtra("for", "video");
        owner.activity.startActivity(intent);
        owner.activity.finish();
        owner.activity.overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }
}
