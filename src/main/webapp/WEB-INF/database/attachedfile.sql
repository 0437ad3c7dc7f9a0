-- attachedFile: the attachments (component.attachedfile). The file of a row lies in the install root's
-- _uploadedFiles_/<filepath>/<filename>; filecontent holds the content of attachments of early versions,
-- which kept it in the database (read by the once-only rename, UpgradeAttachFileOnceInitial).
create table itil_attachedfile (
  id varchar2(64) not null primary key,
  filename varchar2(500) not null,
  filepath varchar2(500),
  filetype varchar2(200),
  filecontent blob
);
