/*
 * Dialog that asks for an invite code, saves it in MMKV under "erCode" and passes it to the caller
 * through the GetCode callback set with setCall. When confirmed, a signed-out user (user id 0) has
 * the code checked by InviteViewModel, and the mCheckBasicBean result decides whether the dialog
 * closes and the callback fires. A signed-in user gets the callback at once, with no check.
 */
package com.bridedor.qiantian.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.InviteViewModel
import com.tencent.mmkv.MMKV

class RegisterInviteCodeFragment : BaseDialogFragment(){
    /**
     * Optional; when it is null the code is still saved and checked, but no caller is told.
     */
    var mGetCode: GetCode? = null
    fun setCall(getCode:GetCode?){
        mGetCode = getCode
    }

    private val mViewModel: InviteViewModel by viewModels()


    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_cancel).onClickNew {
            dismiss()
        }
        // Fills in the last code saved under "erCode", which the confirm button writes each time,
        // so reopening the dialog shows it again.
        requireView().findViewById<EditText>(R.id.etxt_incode).setText(
                MMKV.defaultMMKV()?.decodeString("erCode","").toString())
        requireView().findViewById<TextView>(R.id.bt_sure).onClickNew {
            if (requireView().findViewById<EditText>(R.id.etxt_incode).text.toString().isEmpty()){
                ToastUtils.show("请输入邀请码后绑定")
                return@onClickNew
            }
            // The code is saved before it is checked, so a code the server later rejects is still
            // stored.
            MMKV.defaultMMKV()?.encode("erCode",requireView().findViewById<EditText>(R.id.etxt_incode).text.toString())
            // Not logged in yet: the code is validated on the server first
            if (SessionUtils.getUserId() == 0L){
                mViewModel.checkInviteCode(requireView().findViewById<EditText>(R.id.etxt_incode).text.toString())
            }else{
                dismiss()
                mGetCode?.getCode(requireView().findViewById<EditText>(R.id.etxt_incode).text.toString())
            }
        }
        // On any code other than 200 the dialog stays open, so the user can edit the code and
        // confirm again.
        mViewModel.mCheckBasicBean.observe(this, Observer {root->
            if (root.code == 200){
                dismiss()
                ToastUtils.show("验证通过")
                mGetCode?.getCode(requireView().findViewById<EditText>(R.id.etxt_incode).text.toString())
            }else{
                ToastUtils.show("无效邀请码")
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 55, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_register_invite_code
    }

    interface GetCode{
        fun getCode(code :String)
    }
}
